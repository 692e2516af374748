/*
 * Holds one frame's name, thumbnail and full-image URL and lets it travel in a Bundle or Intent
 * through Parcelable. writeToParcel writes the three strings, and the Parcel constructor reads
 * them back in the same order; CREATOR calls that constructor when the frame is unpacked.
 */
package com.solvenor.catcamera.frame.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo frame of frames.json: its thumbnail and the URL of its full image.
 */
public class Frame implements Parcelable {
    private String name;
    private String thumbnail;
    private String url;

    public Frame() {
    }

    /**
     * The reads must follow writeToParcel's order exactly, or the three fields end up swapped.
     */
    protected Frame(Parcel in) {
        name = in.readString();
        thumbnail = in.readString();
        url = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
