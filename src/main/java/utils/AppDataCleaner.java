package utils;

import android.content.Context;

import app.data.PrefManager;

/**
 * Resets the app's stored settings.
 */
public class AppDataCleaner {
    public static void clear(Context context) {
        PrefManager.getInstance().clear();
    }
}
