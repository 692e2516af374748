// Stand-in: another version's name for AdsManager; the callback runs at once.
package com.lanbenix.tormezo;

import android.app.Activity;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, Runnable onClosed) {
        AdsManager.getInstance().showInterstitialAd(activity, onClosed);
    }
}
