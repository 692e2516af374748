/*
 * On create, this base activity stores the simple name of the concrete subclass in a static field
 * and gets a Firebase Analytics instance. logEvent sends an item id and name under the given event
 * name, and it works only after onCreate has set analytics.
 */
package com.solvenor.catcamera.commom;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.annotation.Nullable;

public class BaseActivity extends com.elrelin.photoglittereffects.common.BaseActivity {
    /**
     * Static, so it is shared by every instance and holds the name of whichever subclass was
     * created most recently.
     */
    public static String CLASS_NAME;
    public FirebaseAnalytics analytics;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLASS_NAME = getClass().getSimpleName();
        this.analytics = FirebaseAnalytics.getInstance(this);
    }

    public void forceGc() {
        // Asks the runtime to run pending finalizers and then requests collection twice. These are
        // requests only, and the runtime may ignore them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void logEvent(String id, String name, String event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(event, bundle);
    }
}
