package com.solvenor.storyview.model;

/**
 * The chest circle: its radius is half its width.
 */
public class ChestData extends ShapeData {
    public float getRadius() {
        return getWidth() / 2;
    }
}
