package com.solvenor.catcamera.frame.models;

/**
 * An item of overlays.json: its thumbnail and the URL of its full image.
 */
public class Overlay {
    private String name;
    private String thumb;
    private String url;

    public Overlay() {
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
