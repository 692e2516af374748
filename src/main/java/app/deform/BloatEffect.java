/*
 * Pushes a bloat deformation around the chest region of an image drawn in a GL view. attach stores
 * the GL view, filter and story view and registers a chest listener. onProgress, begin and each
 * listener callback then take the same path: restore the filter, read the render viewport, turn a
 * point into viewport-local coordinates and queue a bloatDeform call through lazyFlush. The state
 * they share is the inherited value plus the three fields, which detach clears, so attach has to
 * run before begin or onProgress.
 */
package app.deform;

import android.graphics.PointF;

import com.solvenor.storyview.model.ChestData;
import com.solvenor.storyview.widget.StoryView;

import listener.ChestChangeListener;

import render.RenderHost;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

public class BloatEffect extends DeformEffect {

    /**
     * These three fields are set by attach and nulled by detach. onProgress and begin dereference
     * storyView and glView without a check, so they rely on attach having run.
     */
    public ImageGLSurfaceView glView;
    public CGEDeformFilterWrapper filter;
    public StoryView storyView;

    /**
     * Turns the progress into a new value, then redraws the bloat. With the default bounds -0.5, 0
     * and 0.5, progress 0.25 gives value -0.25 and progress 0.75 gives 0.25.
     */
    @Override
    public void onProgress(float progress) {
        //progress to value
        value= progressToValue(progress);
        ChestData chest = storyView.getChestData();
        PointF c = chest.getCenter();
        // Restoring before queuing the new deform makes each call replace the previous bloat
        // instead of stacking on top of it.
        filter.restore();
        RenderHost.Viewport vp = glView.getRenderViewport();

        final float contentWidth = vp.width;
        final float contentHeight = vp.height;
        // Example: a chest center of (300, 500) with viewport origin (40, 100) gives the local
        // point (260, 400). The viewport width and height are passed along as the content size.
        final float localX = c.x - vp.x;
        final float localY = c.y - vp.y;

        if (filter != null) {
            // Only the point and size are fixed now. The chest radius and the value field are read
            // when the runnable runs, so a change made between queuing and running is picked up.
            glView.lazyFlush(true, () ->
                    bloatAtChestUpdate(localX, localY, contentWidth, contentHeight, chest));
        }
    }

    /** Applies the chest bloat at the given viewport-local point. */
    public final void bloatAtChestUpdate(float localX, float localY, float contentWidth, float contentHeight, ChestData chest) {
        // Returns without drawing once detach has nulled the filter, so a runnable queued before
        // detach does nothing.
        if (filter == null) return;
        filter.bloatDeform(localX, localY, contentWidth, contentHeight, chest.getRadius(), value);
    }

    /**
     * Reapplies the bloat at the current value without changing it, placed at the stored chest
     * center as in onProgress.
     */
    @Override
    public void begin() {
        ChestData chest = storyView.getChestData();
        PointF c = chest.getCenter();
        if (filter != null) { filter.restore(); } //clear any previous bloat
        RenderHost.Viewport vp = glView.getRenderViewport();

        final float contentWidth = vp.width;
        final float contentHeight = vp.height;
        final float localX = c.x - vp.x;
        final float localY = c.y - vp.y;

        if (filter != null) {
            glView.lazyFlush(true, () ->
                    bloatAtChestStart(localX, localY, contentWidth, contentHeight, chest));
        }
    }

    public final void bloatAtChestStart(float localX, float localY, float contentWidth, float contentHeight, ChestData chest) {
        if (filter == null) return;

        filter.bloatDeform(localX, localY, contentWidth, contentHeight, chest.getRadius(), value);
    }

    /**
     * Keeps the three collaborators, then registers a listener whose callbacks redo the
     * restore-and-bloat step on each chest edit.
     */
    @Override
    public void attach(StoryView sv, ImageGLSurfaceView gl, CGEDeformFilterWrapper f) {
        this.glView = gl;
        this.filter = f;
        this.storyView = sv;

        sv.setChestChangeListener(new ChestChangeListener() {
            // Unlike the other callbacks, this one places the bloat at the reported x, y rather
            // than at the stored chest center.
            @Override
            public void onCenterDrag(float x, float y) {
                ChestData chest = storyView.getChestData();
                filter.restore(); // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();

                final float contentWidth = vp.width;
                final float contentHeight = vp.height;
                final float localX = x - vp.x;
                final float localY = y - vp.y;

                glView.lazyFlush(true, () -> bloatOnCenterDrag(localX, localY, contentWidth, contentHeight, chest));
            }

            @Override
            public void onCenterDragEnd(float x, float y) {
                // Like onCenterDrag, this uses the reported x, y as the bloat position.
                ChestData chest = storyView.getChestData();
                filter.restore(); // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();

                final float contentWidth = vp.width;
                final float contentHeight = vp.height;
                final float localX = x - vp.x;
                final float localY = y - vp.y;

                glView.lazyFlush(true, () -> bloatOnCenterDragEnd(localX, localY, contentWidth, contentHeight, chest));
            }

            // Keeps the stored center and picks up the new size from chest.getRadius(), which the
            // inline runnable reads when it runs. That runnable does the same guarded bloatDeform
            // as the named helpers below.
            @Override
            public void onRadiusChange(float pull) {
                ChestData chest = storyView.getChestData();
                PointF c = chest.getCenter();
                filter.restore(); // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();

                final float contentWidth = vp.width;
                final float contentHeight = vp.height;
                final float localX = c.x - vp.x;
                final float localY = c.y - vp.y;

                glView.lazyFlush(true, new Runnable() {
                    @Override
                    public void run() {
                        if (filter == null) {
                            return;
                        }
                        filter.bloatDeform(localX, localY,
                                contentWidth, contentHeight, chest.getRadius(), value);
                    }
                });
            }

            @Override
            public void onRadiusChangeEnd(float pull) {
                ChestData chest = storyView.getChestData();
                PointF c = chest.getCenter();
                filter.restore(); // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();
                final float contentWidth = vp.width;
                final float contentHeight = vp.height;
                final float localX = c.x - vp.x;
                final float localY = c.y - vp.y;

                glView.lazyFlush(true, () -> bloatOnRadiusChangeEnd(localX, localY, contentWidth, contentHeight, chest));
            }

            // This helper and the two after it run the same null-guarded bloatDeform. Each reads
            // the value and the radius at run time.
            public final void bloatOnCenterDrag(float localX, float localY, float contentWidth, float contentHeight, ChestData chest) {
                if (filter == null) {
                    return;
                }
                filter.bloatDeform(localX, localY,
                        contentWidth, contentHeight, chest.getRadius(), value);
            }

            public final void bloatOnCenterDragEnd(float localX, float localY, float contentWidth, float contentHeight, ChestData chest) {
                if (filter == null) {
                    return;
                }
                filter.bloatDeform(localX, localY,
                        contentWidth, contentHeight, chest.getRadius(), value);
            }

            public final void bloatOnRadiusChangeEnd(float localX, float localY, float contentWidth, float contentHeight, ChestData chest) {
                if (filter == null) {
                    return;
                }
                filter.bloatDeform(localX, localY,
                        contentWidth, contentHeight, chest.getRadius(), value);
            }
        });
    }

    /**
     * Unregisters the listener before dropping the references. Afterwards the null filter makes
     * queued runnables skip, but begin and onProgress need a fresh attach.
     */
    @Override
    public void detach() {
        if (storyView != null) {
            storyView.setChestChangeListener(null);
        }
        this.glView = null;
        this.storyView = null;
        this.filter = null;
    }

}
