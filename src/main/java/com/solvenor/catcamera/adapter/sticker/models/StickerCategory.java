package com.solvenor.catcamera.adapter.sticker.models;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A named group of stickers, read by Gson from the stored sticker JSON or built from assets. The
 * icon drawable is set locally and never stored.
 */
public class StickerCategory {
    private String name;
    private List<StickerIcon> list;
    private transient Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<StickerIcon> getList() {
        return list;
    }

    public void setList(List<StickerIcon> list) {
        this.list = list;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
