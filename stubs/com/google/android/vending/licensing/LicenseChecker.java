// Stand-in for the licensing library's checker. Its licence server can't be had here, so every
// check is refused: checkAccess always answers dontAllow, and nothing can make it allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, l policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Answers synchronously, unlike the library's checker.
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
