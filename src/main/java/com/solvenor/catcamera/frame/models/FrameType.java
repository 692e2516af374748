package com.solvenor.catcamera.frame.models;

import java.util.List;

/**
 * One tab of frames; the tabs are sorted by position.
 */
public class FrameType {
    private String name;
    private int position;
    private List<Frame> list;

    public FrameType() {
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<Frame> getList() {
        return list;
    }
}
