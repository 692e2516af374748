/*
 * Attaches a touch-driven deform brush to an image surface and keeps undo and redo in step with
 * the strokes. attach stores the surface and native filter and installs the touch listener, and
 * detach clears all three. Each drag step is shifted into render-viewport coordinates and handed
 * to the surface through lazyFlush. There it either pushes pixels along the stroke or restores
 * them around the finger, depending on mode. A lift after any drag queues a step push, which makes
 * the stroke an undo point. Undo and redo run through flush, and a toast is posted when nothing is
 * left to undo or redo.
 */
package com.solvenor.catcamera.test;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.deform.DeformEffect;

import util.ToastUtils;

import render.RenderHost;

import com.solvenor.storyview.widget.StoryView;

import java.util.Locale;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

public class DeformFilterPanel extends DeformEffect {
    /**
     * Set by attach and cleared by detach; while null, touches go unconsumed and progress and undo
     * or redo calls do nothing.
     */
    public CGEDeformFilterWrapper filterWrapper;
    public ImageGLSurfaceView surfaceView;

    /**
     * Passed as the brush radius, together with the viewport size, to every forward-deform and
     * restore step.
     */
    public float radius = 150f;
    /**
     * Strength passed to each touch step; changing it affects only later moves, while onProgress
     * drives the native intensity separately.
     */
    public float intensity = 0.20f;
    // 1 deforms forward, 0 restores
    @BodyShapeTestActivity.Mode
    public int mode = 1;
    /**
     * Touch state here is shared between the UI-thread handler and the queued moves, which read
     * copies of it.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Previous stroke point in viewport coordinates; each move deforms from it to the new
        // point.
        public float lastX;
        public float lastY;
        public boolean touching = false;
        public boolean deformed = false;

        // Runs through queueEvent after a stroke ends, pushing the current state so the stroke can
        // be undone as one step.
        public final void initUndoStatus() {
            if (surfaceView == null) {
                return;
            }
            filterWrapper.pushDeformStep();
            Log.i("libCGE_java", "Init undo status...");
        }

        // Mode 1 deforms along the segment from the last point to the new one, and mode 0 restores
        // around the new point only; any other mode changes nothing but still marks the stroke as
        // deformed.
        public final void applyTouchMove(float nowX, float nowY, float surfaceWidth, float surfaceHeight, float finalLastX, float finalLastY) {
            if (filterWrapper == null) return;

            switch (mode) {
                case 1:
                    filterWrapper.forwardDeform(finalLastX, finalLastY, nowX, nowY, surfaceWidth, surfaceHeight, radius, intensity);
                    final String str = "onTouch: " + String.format(Locale.US, "%d, %d, %d, %d", (int) finalLastX, (int) finalLastY, (int) nowX, (int) nowY);
                    break;
                case 0:
                    filterWrapper.restoreWithPoint(nowX, nowY, surfaceWidth, surfaceHeight, radius, intensity);
                    break;
            }
            // A new touch resets this flag, so a tap without a drag queues no undo push.
            deformed = true;
        }


        // Coordinates are made relative to the render viewport so they line up with the image and
        // not the whole view.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (filterWrapper == null) {
                return false;

            }
            // For example, a viewport at x=40 and a touch at x=100 give nowX=60; the viewport
            // width and height are sent along so the filter can scale the point.
            final RenderHost.Viewport viewport = surfaceView.getRenderViewport();
            final float surfaceWidth = viewport.width;
            final float surfaceHeight = viewport.height;
            final float nowX = event.getX() - viewport.x;
            final float nowY = event.getY() - viewport.y;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    deformed = false;
                    lastX = nowX;
                    lastY = nowY;
                    // Before the first stroke nothing is undoable, so the untouched state is
                    // pushed first and the first undo has a base to return to.
                    if (!filterWrapper.canUndo()) {
                        filterWrapper.pushDeformStep();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Set here, not only when the queued move runs, so that a lift that comes
                    // before the queue has run still records the stroke for undo.
                    deformed = true;
                    // Copied into finals because the queued lambda runs later, after lastX and
                    // lastY are overwritten just below.
                    final float finalLastX = lastX;
                    final float finalLastY = lastY;
                    surfaceView.lazyFlush(true, () -> applyTouchMove(nowX, nowY, surfaceWidth, surfaceHeight, finalLastX, finalLastY));
                    lastX = nowX;
                    lastY = nowY;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                // A cancel ends the stroke the same way as a lift, so a cut-off drag is still
                // recorded for undo.
                case MotionEvent.ACTION_UP:
                    touching = false;
                    if (deformed) {
                        surfaceView.queueEvent(() -> initUndoStatus());
                    }
                    return true;
            }
            // Other actions, such as extra pointers, are consumed without effect.
            return true;
        }
    };

    @Override
    public void begin() {

    }

    /**
     * Stores the progress through setValue, then queues it as the filter's restore intensity.
     */
    @Override
    public void onProgress(float newProgress) {
        setValue(newProgress);
        if (filterWrapper != null) {
            surfaceView.lazyFlush(true, () -> applyIntensity(newProgress));
        }
    }

    /**
     * The field is read once, so the null check and the call use the same reference even if detach
     * clears the field in between.
     */
    public final void applyIntensity(float value) {
        CGEDeformFilterWrapper wrapper = this.filterWrapper;
        if (wrapper != null) {
            wrapper.restoreWithIntensity(value);
        }
    }

    /**
     * The listener goes on last, after both fields are set, so no touch arrives while the filter
     * is still null.
     */
    @Override
    public void attach(StoryView storyView, ImageGLSurfaceView imageGLSurfaceView, CGEDeformFilterWrapper filterWrapper) {
        this.surfaceView = imageGLSurfaceView;
        this.filterWrapper = filterWrapper;
        this.surfaceView.setOnTouchListener(touchListener);
    }

    @Override
    public void detach() {
        if (this.surfaceView != null) {
            this.surfaceView.setOnTouchListener(null);
        }
        this.surfaceView = null;
        this.filterWrapper = null;
    }

    /**
     * Called inside flush; a failed redo posts the toast to the view's thread, and a successful
     * one requests a redraw to show the change.
     */
    public final void redo() {
        if (filterWrapper != null) {
            if (!filterWrapper.redo()) {
                surfaceView.post(this::showNoRedoMessage);

            } else {
                surfaceView.requestRender();
            }
        }
    }

    /** Posted; a panel detached by then shows nothing. */
    public final void showNoRedoMessage() {
        if (surfaceView != null) {
            ToastUtils.show(surfaceView.getContext(), "Nothing to redo!");
        }
    }

    /**
     * Mirrors redo: a failed undo posts a toast, and a successful one triggers a redraw.
     */
    public final void undo() {
        if (filterWrapper != null) {
            if (!filterWrapper.undo()) {
                surfaceView.post(this::showNoUndoMessage);
            } else {
                surfaceView.requestRender();
            }
        }
    }

    public final void showNoUndoMessage() {
        if (surfaceView != null) {
            ToastUtils.show(surfaceView.getContext(), "Nothing to undo!");
        }
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getRadius() {
        return radius;
    }

    @BodyShapeTestActivity.Mode
    public int getMode() {
        return mode;
    }

    /**
     * Takes effect from the next move, since each move reads mode when it runs.
     */
    public void setMode(@BodyShapeTestActivity.Mode int mode) {
        this.mode = mode;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Does nothing once detached; otherwise redo runs through the surface's flush.
     */
    public void requestRedo() {
        if (surfaceView != null) {
            surfaceView.flush(true, () -> redo());
        }
    }

    public void requestUndo() {
        if (surfaceView != null) {
            surfaceView.flush(true, () -> undo());
        }

    }

}
