/*
 * Mutable item that pairs a drawable resource id with a selection flag; the flag starts false and
 * changes only through setChoose.
 */
package com.elrelin.photoglittereffects.model;

public class IconGlitter {
    private int resource;
    private boolean isChoose = false;

    public IconGlitter(int resource) {
        this.resource = resource;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
