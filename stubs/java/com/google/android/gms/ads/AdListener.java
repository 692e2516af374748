// Stand-in for the mobile ads service (not rebuilt): what an ad view reports about its load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
