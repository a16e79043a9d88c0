// Stand-in for the ad service's listener (outside code that can't be had here): the callbacks
// that the app overrides, doing nothing by themselves.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
