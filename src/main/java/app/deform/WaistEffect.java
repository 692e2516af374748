/*
 * Pinches the image inward at a waist band by chaining forward deforms from both edges toward the
 * center. attach stores the GL view, filter and story view and registers a waist listener.
 * onProgress, begin and each listener callback restore the filter, read the render viewport and
 * queue applyWaist through lazyFlush. applyWaist reads the waist center, width, inset and height
 * when it runs, and applies the inherited value to every step. detach unregisters the listener and
 * nulls the fields, after which queued work does nothing.
 */
package app.deform;

import android.graphics.PointF;

import com.solvenor.storyview.model.WaistData;
import com.solvenor.storyview.widget.StoryView;

import listener.WaistChangeListener;

import render.RenderHost;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

public class WaistEffect extends DeformEffect {

    /**
     * These fields are set by attach and cleared by detach. onProgress and begin dereference
     * storyView and glView unconditionally, so attach has to come first.
     */
    public ImageGLSurfaceView glView;
    public CGEDeformFilterWrapper filter;

    public StoryView storyView;

    @Override
    public void onProgress(float progress) {
        // value is updated before the work is queued, so the queued applyWaist sees the new
        // amount.
        value = progressToValue(progress);
        WaistData waist = storyView.getWaistData();
        if (filter != null) {
            filter.restore();
        }
        RenderHost.Viewport vp = glView.getRenderViewport();

        if (filter != null) {
            // The waist geometry is read inside applyWaist, so it reflects the waist data as it is
            // when the runnable runs, not when it was queued.
            glView.lazyFlush(true, () -> applyWaistUpdate(vp, waist));
        }
    }

    /** Applies the waist deform for the given viewport. */
    public final void applyWaistUpdate(RenderHost.Viewport vp, WaistData waist) {
        if (filter == null) return;
        applyWaist(vp, waist);
    }

    @Override
    public void begin() {
        WaistData waist = storyView.getWaistData();
        if (filter != null) { filter.restore(); } //clear any previous deform
        RenderHost.Viewport vp = glView.getRenderViewport();

        if (filter != null) {
            glView.lazyFlush(true, () -> applyWaistStart(vp, waist));
        }
    }

    public final void applyWaistStart(RenderHost.Viewport vp, WaistData waist) {
        if (filter == null) return;
        applyWaist(vp, waist);
    }

    @Override
    public void attach(StoryView sv, ImageGLSurfaceView gl, CGEDeformFilterWrapper f) {
        this.glView = gl;
        this.filter = f;

        this.storyView = sv;

        // Each of the four callbacks does the same restore and then queues applyWaist. The
        // position and size come from the waist data, not from the callback arguments.
        sv.setWaistChangeListener(new WaistChangeListener() {
            @Override
            public void onMove(float x, float y) {
                WaistData waist = storyView.getWaistData();
                if (filter != null) { filter.restore(); } // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();
                glView.lazyFlush(true, () -> deformOnMove(vp, waist));
            }

            @Override
            public void onMoveEnd(float x, float y) {
                WaistData waist = storyView.getWaistData();
                if (filter != null) { filter.restore(); } // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();
                glView.lazyFlush(true, () -> deformOnMoveEnd(vp, waist));
            }

            @Override
            public void onResize(float x, float y) {
                WaistData waist = storyView.getWaistData();
                if (filter != null) { filter.restore(); } // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();
                glView.lazyFlush(true, () -> deformOnResize(vp, waist));
            }

            @Override
            public void onResizeEnd(float x, float y) {
                WaistData waist = storyView.getWaistData();
                if (filter != null) { filter.restore(); } // clear any previous deform

                RenderHost.Viewport vp = glView.getRenderViewport();
                glView.lazyFlush(true, () -> deformOnResizeEnd(vp, waist));
            }

            // Shared waist deform (same scope that was repeated in each listener).
            public final void deformOnMove(RenderHost.Viewport vp, WaistData waist) {
                if (filter == null) {
                    return;
                }
                applyWaist(vp, waist);
            }

            public final void deformOnMoveEnd(RenderHost.Viewport vp, WaistData waist) {
                if (filter == null) {
                    return;
                }
                applyWaist(vp, waist);
            }

            public final void deformOnResizeEnd(RenderHost.Viewport vp, WaistData waist) {
                if (filter == null) {
                    return;
                }
                applyWaist(vp, waist);
            }

            public final void deformOnResize(RenderHost.Viewport vp, WaistData waist) {
                if (filter == null) {
                    return;
                }
                applyWaist(vp, waist);
            }
        });
    }

    @Override
    public void detach() {
        if (storyView != null) {
            storyView.setWaistChangeListener(null);
        }
        this.glView = null;
        this.storyView = null;
        this.filter = null;
    }

    public final void applyWaist(RenderHost.Viewport vp, WaistData waist) {
        // This guard is repeated here because applyWaist is public and can be called without going
        // through the wrappers.
        if (filter == null) return;
        // Worked example: width 100 and inset 10 give step 20, half 40, left = cx - 40 and right = cx
        // + 40.
        float depth = waist.getHeight();
        // The center is turned into viewport-local coordinates. For example, center (200, 300)
        // with viewport origin (20, 50) gives (180, 250).
        PointF localCenter = new PointF(waist.getCenter().x - vp.x, waist.getCenter().y - vp.y);
        // step is a fifth of the full width while half leaves out the inset, so a larger inset
        // means fewer loop passes.
        float step = waist.getWidth() / 5f;
        float half = waist.getWidth() / 2f - waist.getInset();

        float left = localCenter.x - waist.getWidth() / 2f + waist.getInset();
        float right = localCenter.x + waist.getWidth() / 2f - waist.getInset();

        // Pull both sides inward step by step, each step starting where the previous one ended
        float prev = 0f;
        // Continuing the width 100, inset 10 example, the loop runs for i = 0 and i = 20. The
        // first pass is a zero-length move at each edge and the second moves from 0 to 20. The
        // loop stops at i = 40.
        for (float i = 0f; i < half; i += step) {
            filter.forwardDeform(left + prev, localCenter.y, left + i, localCenter.y, vp.width, vp.height, depth, value);
            filter.forwardDeform(right - prev, localCenter.y, right - i, localCenter.y, vp.width, vp.height, depth, value);
            prev = i;
        }
        // These closing calls cover what is left, here from 20 to 40, so each side always ends
        // exactly half inward even when half is not a multiple of step. When half is 0 or less,
        // the loop is skipped and only these calls run, with prev 0.
        filter.forwardDeform(left + prev, localCenter.y, left + half, localCenter.y, vp.width, vp.height, depth, value);
        filter.forwardDeform(right - prev, localCenter.y, right - half, localCenter.y, vp.width, vp.height, depth, value);
    }

}
