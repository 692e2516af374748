/*
 * A plain holder for one sticker's name, its two image locations and the flag that says how those
 * locations are read; it does no validation.
 */
package com.solvenor.catcamera.adapter.sticker.models;

/**
 * One sticker: thumb and full are asset paths when fromAssets, otherwise download URLs.
 */
public class StickerIcon {
    private String name;
    private String thumb;
    private String full;
    /**
     * Left false when unset, so a sticker without the flag is read as remote.
     */
    private boolean fromAssets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }
}
