package util;

import android.content.Context;

/**
 * The app's start and the editors' stops are reported here; nothing in the app reads a state from
 * it, so both calls keep nothing.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void onStop() {
    }
}
