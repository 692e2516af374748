// Stand-in: another version's name for AdsManager; the callback runs at once.
package com.lanbenix.tormezo;

import android.app.Activity;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitialAd(Activity activity, Runnable onClosed) {
        AdsManager.getInstance().showInterstitialAd(activity, onClosed);
    }
}
