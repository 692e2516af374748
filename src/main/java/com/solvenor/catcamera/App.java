/*
 * Application object that extends the ad-enabled base class and keeps a static handle to itself
 * for global access. It decides whether the app is in the foreground by counting activities that
 * are started but not yet stopped, using the configuration-change flag so rotations do not flip
 * the state. On creation it initialises frame utilities only below Android Q, then the sticker
 * loader and the preference manager, each given this context.
 */
package com.solvenor.catcamera;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanbenix.tormezo.AdsApplication;

import app.data.FrameStateUtils;
import app.data.PrefManager;
import app.data.StickerLoader;

import androidx.multidex.MultiDex;

public class App extends AdsApplication {

    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    public static App instance;

    public int startedCount = 0;
    public boolean changingConfig = false;
    public boolean foreground = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this);
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);

    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // For example, launching the first activity moves the count from 0 to 1 and marks the app
        // foreground, unless the last stop was a configuration change.
        ++startedCount;
        if (startedCount == 1 && !changingConfig) {
            // app goes to foreground
            foreground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        // Recorded before decrementing so a rotation does not count as going to the background:
        // the old activity stops (1 to 0) with this flag true and foreground stays true, and the
        // new one then starts (0 to 1) without changing it.
        changingConfig = activity.isChangingConfigurations();
        --startedCount;
        if (startedCount == 0 && !changingConfig) {
            // app goes to background
            foreground = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Frame state setup runs only on API levels below Q; sticker and preference setup run on
        // every level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FrameStateUtils.init();
        }
        StickerLoader.init(this);
        PrefManager.getInstance().init(this);
    }
}
