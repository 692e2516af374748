package com.solvenor.storyview.model;

/**
 * The waist band: its inset is how far in from each side edge the pull starts, a tenth of the
 * width.
 */
public class WaistData extends ShapeData {
    public float getInset() {
        return getWidth() / 10;
    }
}
