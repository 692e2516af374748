package com.solvenor.catcamera.frame.models;

/**
 * An item of backgrounds.json: its thumbnail and the URL of its full image.
 */
public class Background {
    private String name;
    private String thumb;
    private String url;

    public Background() {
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
