// Stand-in for the ad service's request (outside code that can't be had here): an empty request
// built by its Builder, and the network error code that the app checks.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
