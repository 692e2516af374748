/*
 * Holds a width-to-height ratio as two integer weights, together with a display label and an
 * optional description, and is Serializable so it can be passed around in serialized form.
 */
package com.solvenor.storyview.model;

import java.io.Serializable;
import java.util.Locale;

public class StoryRatio implements Serializable {
    private int widthWeight;
    private int heightWeight;
    private String label;
    private String description;

    /**
     * Leaves both weights at 0 and the label null until the setters run.
     */
    public StoryRatio() {
    }

    public StoryRatio(int widthWeight, int heightWeight,String label) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        this.label = label;
    }

    public StoryRatio(int widthWeight, int heightWeight) {
        this.widthWeight = widthWeight;
        this.heightWeight = heightWeight;
        // Locale.US keeps the digits ASCII; for 4 and 5 the label reads "(4 : 5)".
        this.label = String.format(Locale.US,"(%d : %d)",widthWeight,heightWeight);
    }

    public String getDescription() {
        return description;
    }

    public int  getHeightWeight() {
        return heightWeight;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Uses float division, so 16:9 gives about 1.778; a height of 0 yields Infinity, or NaN when
     * both weights are 0.
     */
    public float getRatio() {
        return widthWeight * 1f / heightWeight;
    }

    public int getWidthWeight() {
        return widthWeight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeightWeight(int heightWeight) {
        this.heightWeight = heightWeight;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidthWeight(int widthWeight) {
        this.widthWeight = widthWeight;
    }
}
