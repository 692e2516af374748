package com.elrelin.photoglittereffects.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AppSettings;
import app.data.RemoteSync;
import app.databinding.SplashActivityBinding;

import com.elrelin.photoglittereffects.ui.main.MainActivity;
import com.lanbenix.tormezo.AdsManager;

/**
 * The launcher: fills the progress while the editors' data is seeded, then shows an interstitial
 * and opens the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashActivityBinding binding = SplashActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressBar = binding.progressBar;

        simulateLoading(0);

        // Seeds the sticker, frame, filter, overlay and background lists the editors read.
        RemoteSync.loadDefaults(this);
        // Then keeps them updated from the remote database.
        RemoteSync.syncBackgroundsAsync();
        RemoteSync.syncFiltersAsync();
        RemoteSync.syncFramesAsync();
        RemoteSync.syncOverlaysAsync();
        RemoteSync.syncNewStickersAsync();
        // A positive rate dialog choice only lasts until the next launch.
        if (AppSettings.getRate() == 1) {
            AppSettings.setRate(0);
        }
    }

    /** 100 steps of 50 ms on the UI thread, then the ad and the home. */
    public final void simulateLoading(int progress) {
        progressBar.setProgress(progress);
        if (progress < 99) {
            handler.postDelayed(() -> simulateLoading(progress + 1), 50);
        } else {
            AdsManager.getInstance().showInterstitialAd(this, this::openMainActivity);
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The splash cannot be left with back.
    }
}
