/*
 * Shows a progress bar that a background thread fills from 1 to 100 over about five seconds. When
 * the thread finishes, it shows an interstitial ad on the UI thread and opens MainActivity once
 * the ad's callback fires. onCreate also loads remote defaults and turns a stored rate value of 1
 * back to 0. Back presses are ignored, so the only way forward is the timed transition.
 */
package com.solvenor.catcamera;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.lanbenix.tormezo.AdManager;
import com.solvenor.catcamera.commom.BaseActivity;

import app.data.AppSettings;
import app.data.RemoteSync;

public class SplashActivity extends BaseActivity {

    public ProgressBar progressBar;

    public int progress = 0;
    public Handler handler = new Handler();

    /**
     * CLEAR_TOP with NEW_TASK, followed by finish(), keeps the splash off the back stack once the
     * main screen is open.
     */
    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
    // Updates the progress bar
    public final void updateProgress(int progress) {
        // This touches a view, so it must run on the UI thread; simulateLoading posts it through
        // runOnUiThread.
        progressBar.setProgress(progress);
    }

    public final void openMainAfterAd() {
        // Navigation happens only inside the ad's completion callback, so the main screen opens
        // after the ad has closed.
        AdManager.getInstance().showInterstitialAd(SplashActivity.this, () -> {
            openMainActivity();
        });
    }

    /**
     * Runs on the background thread started in onCreate: 100 steps of 50 ms, about 5 s in total.
     */
    public final void simulateLoading() {
        // A splash destroyed meanwhile (a rotation starts a new one) stops its loading here.
        for (int progress = 0; progress < 100 && !isDestroyed(); progress += 1) {
            try {
                Thread.sleep(50); // Sleep for 50 milliseconds
                // Copying into a new local gives the lambda an effectively final value; the posted
                // values run 1 through 100.
                int value = progress + 1;
                runOnUiThread(() -> updateProgress(value));
            } catch (Exception e) {
                // A caught exception, including an interruption of the sleep, only prints a trace,
                // and the loop goes on to the next step.
                e.printStackTrace();
            }
        }

        // The destroyed check is repeated here because the activity can be destroyed between the
        // end of the loop and the moment this runnable runs.
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                openMainAfterAd();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_splash);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progress_tint), PorterDuff.Mode.SRC_IN);

        // The loading thread is started before initAdsSdk, so the timer is already running while
        // the remote defaults load.
        new Thread(() -> simulateLoading()).start();

        initAdsSdk();
        // A positive dialog choice only lasts until the next launch
        if (AppSettings.getRate() == 1) {
            AppSettings.setRate(0);
        }
    }

    public final void initAdsSdk() {
        RemoteSync.loadDefaults(this);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
