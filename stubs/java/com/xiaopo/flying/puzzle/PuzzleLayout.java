// Stand-in for the puzzle library (not served), written from its callers: a layout is a list of
// areas in the unit square, area i holding piece i. An area is a rectangle, which the view insets
// by the piece padding and rounds, or a shape, which the view draws with a border ring.
package com.xiaopo.flying.puzzle;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    private final List<Path> areas = new ArrayList<>();
    private final List<Boolean> shapes = new ArrayList<>();
    private float padding;

    public int getAreaCount() {
        return areas.size();
    }

    public void addArea(RectF unitRect) {
        Path path = new Path();
        path.addRect(unitRect, Path.Direction.CW);
        areas.add(path);
        shapes.add(false);
    }

    /** A shape area; it replaces the area at index when there is one. */
    public void setShapeArea(int index, Path unitPath) {
        if (index < areas.size()) {
            areas.set(index, unitPath);
            shapes.set(index, true);
        } else {
            areas.add(unitPath);
            shapes.add(true);
        }
    }

    public Path getArea(int index) {
        return areas.get(index);
    }

    public boolean isShape(int index) {
        return shapes.get(index);
    }

    /** The width of the border ring around shape areas. */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getPadding() {
        return padding;
    }
}
