package com.solvenor.storyview.model;

/**
 * The waist band: a is how far in from each side edge the pull starts, a tenth of the width.
 */
public class WaistData extends ShapeData {
    public float getA() {
        return getWidth() / 10;
    }
}
