/*
 * Application subclass that runs the parent setup, initialises the shared AppStateManager with
 * itself and installs a global RxJava error handler that drops errors RxJava cannot deliver. Its
 * onStart skips the parent behaviour while the current activity is a SplashActivity and only sets
 * a static flag.
 */
package com.elrelin.photoglittereffects;

import androidx.lifecycle.LifecycleOwner;

import com.lanbenix.tormezo.AdsApplication;
import com.elrelin.photoglittereffects.ui.splash.SplashActivity;

import androidx.annotation.NonNull;

import util.AppStateManager;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class App extends com.solvenor.catcamera.App {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStateManager.getInstance().init(this);
        RxJavaPlugins.setErrorHandler(App::handleError);
    }

    private static void handleError(Throwable error) throws Throwable {
        // Errors are ignored
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (currentActivity instanceof SplashActivity) {
            AdsApplication.isSplashActive = true;
        } else {
            super.onStart(owner);
        }
    }

}
