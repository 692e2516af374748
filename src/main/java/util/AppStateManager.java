package util;

import android.content.Context;

/**
 * Holds the application context for the app's lifetime; the editors report when they stop.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private Context context;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onStop() {
    }
}
