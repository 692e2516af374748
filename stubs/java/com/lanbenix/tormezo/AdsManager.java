// Stand-in for the ads library's interstitial manager: no ad is shown, the callback runs at once.
package com.lanbenix.tormezo;

import android.app.Activity;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitialAd(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
