package com.solvenor.catcamera.adapter.filters;

/**
 * A filter of filters.json. A built-in filter is its CGE config; a lookup-table filter has the
 * file name nameBitmap, downloaded from url.
 */
public class FilterItem {
    private String name;
    private String thumbnail;
    private String config;
    private String nameBitmap;
    private String url;

    public FilterItem() {
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getConfig() {
        return config;
    }

    public String getNameBitmap() {
        return nameBitmap;
    }

    public String getUrl() {
        return url;
    }
}
