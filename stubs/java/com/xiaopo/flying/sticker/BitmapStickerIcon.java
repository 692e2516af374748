// Stand-in for the StickerView library (not served), written from the editors' calls: a handle drawn at
// one corner of the current sticker, with the event it runs.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;
    public static final float RADIUS = 30f;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    /** Drawn centred on the sticker's corner named by the gravity (corners as Sticker.getCorners). */
    void draw(Canvas canvas, float[] corners) {
        float x = corners[2 * gravity];
        float y = corners[2 * gravity + 1];
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }

    boolean contains(float[] corners, float px, float py) {
        float dx = px - corners[2 * gravity];
        float dy = py - corners[2 * gravity + 1];
        return dx * dx + dy * dy <= RADIUS * RADIUS;
    }
}
