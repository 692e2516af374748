package com.solvenor.storyview.model;

/**
 * The face circle: its radius is half its width.
 */
public class FaceData extends ShapeData {
    public float getRadius() {
        return getWidth() / 2;
    }
}
