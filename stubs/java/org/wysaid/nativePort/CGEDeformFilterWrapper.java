// Stand-in for the mesh deform filter of the GL image-filter library (native, not served): a grid
// of points over the image, which the deform calls move (points and sizes in the caller's canvas
// pixels), with undo steps. Thread-safe, as the UI and the view's queue both use it.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CGEDeformFilterWrapper {
    private final int columns;
    private final int rows;
    /** The points in the unit square, x then y; the original grid and the current one. */
    private final float[] original;
    private float[] mesh;
    private final List<float[]> steps = new ArrayList<>();
    private int step = -1;
    private int undoSteps = 10;

    private CGEDeformFilterWrapper(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        original = new float[(columns + 1) * (rows + 1) * 2];
        for (int j = 0; j <= rows; j++) {
            for (int i = 0; i <= columns; i++) {
                original[(j * (columns + 1) + i) * 2] = i / (float) columns;
                original[(j * (columns + 1) + i) * 2 + 1] = j / (float) rows;
            }
        }
        mesh = original.clone();
    }

    /** A grid with a point every stride pixels of a width x height image. */
    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        if (width <= 0 || height <= 0 || stride <= 0) {
            return null;
        }
        return new CGEDeformFilterWrapper(Math.max(1, Math.round(width / stride)), Math.max(1, Math.round(height / stride)));
    }

    public synchronized void setUndoSteps(int undoSteps) {
        this.undoSteps = undoSteps;
    }

    /** How much a point at (px, py) feels a brush of that radius at (x, y), 0 to 1. */
    private static float weight(float px, float py, float x, float y, float radius) {
        double distance = Math.hypot(px - x, py - y);
        return distance >= radius ? 0 : (float) Math.pow(1 - distance / radius, 2);
    }

    /** Drags the points near the start along the stroke. */
    public synchronized void forwardDeform(float startX, float startY, float endX, float endY, float width, float height, float radius, float intensity) {
        if (width == 0 || height == 0) {
            return;
        }
        for (int k = 0; k < mesh.length; k += 2) {
            float w = weight(mesh[k] * width, mesh[k + 1] * height, startX, startY, radius) * intensity;
            mesh[k] += (endX - startX) * w / width;
            mesh[k + 1] += (endY - startY) * w / height;
        }
    }

    /** Pushes the points near (x, y) outward; a negative intensity pulls them in. */
    public synchronized void bloatDeform(float x, float y, float width, float height, float radius, float intensity) {
        if (width == 0 || height == 0) {
            return;
        }
        for (int k = 0; k < mesh.length; k += 2) {
            float px = mesh[k] * width;
            float py = mesh[k + 1] * height;
            float w = weight(px, py, x, y, radius) * intensity;
            mesh[k] += (px - x) * w / width;
            mesh[k + 1] += (py - y) * w / height;
        }
    }

    /** Moves the points near (x, y) back toward where they started. */
    public synchronized void restoreWithPoint(float x, float y, float width, float height, float radius, float intensity) {
        if (width == 0 || height == 0) {
            return;
        }
        for (int k = 0; k < mesh.length; k += 2) {
            float w = Math.min(1, weight(mesh[k] * width, mesh[k + 1] * height, x, y, radius) * intensity * 4);
            mesh[k] += (original[k] - mesh[k]) * w;
            mesh[k + 1] += (original[k + 1] - mesh[k + 1]) * w;
        }
    }

    public synchronized void restore() {
        mesh = original.clone();
    }

    /** Moves every point that part of the way back, 1 being all the way. */
    public synchronized void restoreWithIntensity(float intensity) {
        for (int k = 0; k < mesh.length; k++) {
            mesh[k] += (original[k] - mesh[k]) * intensity;
        }
    }

    /** Records the grid as an undo step; later steps are dropped. */
    public synchronized boolean pushDeformStep() {
        while (steps.size() > step + 1) {
            steps.remove(steps.size() - 1);
        }
        steps.add(mesh.clone());
        if (steps.size() > undoSteps) {
            steps.remove(0);
        }
        step = steps.size() - 1;
        return true;
    }

    public synchronized boolean canUndo() {
        return step > 0;
    }

    public synchronized boolean undo() {
        if (step <= 0) {
            return false;
        }
        mesh = steps.get(--step).clone();
        return true;
    }

    public synchronized boolean redo() {
        if (step >= steps.size() - 1) {
            return false;
        }
        mesh = steps.get(++step).clone();
        return true;
    }

    /** Draws the image through the grid into the target rectangle: the image is spread evenly over the grid's cells. */
    public synchronized void draw(Canvas canvas, Bitmap image, RectF target) {
        float[] points = new float[mesh.length];
        for (int k = 0; k < mesh.length; k += 2) {
            points[k] = target.left + mesh[k] * target.width();
            points[k + 1] = target.top + mesh[k + 1] * target.height();
        }
        canvas.drawBitmapMesh(image, columns, rows, points, 0, null, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
