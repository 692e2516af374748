package com.solvenor.storyview.model;

import android.graphics.PointF;

/**
 * A shape of the body-shape overlay: its centre and size, in the overlay's pixels.
 */
public class ShapeData {
    private final PointF center = new PointF();
    private float width;
    private float height;

    public PointF getCenter() {
        return center;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void set(float centerX, float centerY, float width, float height) {
        center.set(centerX, centerY);
        this.width = width;
        this.height = height;
    }
}
