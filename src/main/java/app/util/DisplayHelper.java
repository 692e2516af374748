/*
 * Keeps one shared helper tied to the application context and reports the display's width and
 * height in pixels as a Point.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, x being the width.
 */
public class DisplayHelper {
    /**
     * Created by the first getInstance call and never replaced, so later contexts passed in are
     * ignored.
     */
    private static DisplayHelper instance;
    private final Context context;

    private DisplayHelper(Context context) {
        // The static instance keeps the application context rather than an activity, so no
        // activity is held by it.
        this.context = context.getApplicationContext();
    }

    public static DisplayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayHelper(context);
        }
        return instance;
    }

    public Point getScreenSize() {
        // The metrics are read on each call, not cached.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
