/*
 * Widens the image around a hip point by stroking forward deforms outward on both sides of its
 * center. attach stores the StoryView, GL view and filter and registers a HipDragListener; begin,
 * onProgress and the listener handlers each call restore, read the render viewport and queue
 * sweepForward through glView.lazyFlush. sweepForward is the one place that draws: it offsets the
 * center by the viewport and issues mirrored forwardDeform pairs out to half the hip width, each
 * with the hip height and the current value. detach unregisters the listener and clears the
 * fields.
 */
package app.deform;

import android.graphics.PointF;

import com.solvenor.storyview.model.HipData;
import com.solvenor.storyview.widget.StoryView;

import render.RenderHost;

import listener.HipDragListener;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

public class HipWarpTool extends DeformEffect {

    public StoryView storyView;
    public ImageGLSurfaceView glView;
    public CGEDeformFilterWrapper deformFilter;

    @Override
    public void onProgress(float progress) {
        // value is a field, so every stroke of the queued sweep uses whatever value holds when the
        // task runs.
        value = progressToValue(progress);
        HipData hipData = storyView.getHipData();
        PointF center = hipData.getCenter();
        deformFilter.restore();
        RenderHost.Viewport viewport = glView.getRenderViewport();
        float imageWidth = viewport.width;
        float imageHeight = viewport.height;
        if (deformFilter != null) {
            // The viewport object itself is captured and its x and y are read inside sweepForward
            // when the task runs, while its width and height are read now.
            glView.lazyFlush(true, () -> {
                deformOnIntensity(viewport, center, hipData, imageWidth, imageHeight);
            });
        }
    }

    @Override
    public void begin() {
        HipData hipData = storyView.getHipData();
        PointF center = hipData.getCenter();
        if (deformFilter != null) {
            deformFilter.restore();
        }
        RenderHost.Viewport viewport = glView.getRenderViewport();
        float imageWidth = viewport.width;
        float imageHeight = viewport.height;
        if (deformFilter != null) {
            glView.lazyFlush(true, () -> {
                deformOnStart(viewport, center, hipData, imageWidth, imageHeight);
            });
        }
    }

    @Override
    public void attach(StoryView storyView, ImageGLSurfaceView glView, CGEDeformFilterWrapper deformFilter) {
        this.glView = glView;
        this.deformFilter = deformFilter;
        this.storyView = storyView;
        storyView.setHipDragListener(new HipDragListener() {
            @Override
            public void onCenterMove(float px, float py) {
                HipData hipData = HipWarpTool.this.storyView.getHipData();
                PointF center = hipData.getCenter();
                HipWarpTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = HipWarpTool.this.glView.getRenderViewport();
                float imageWidth = viewport.width;
                float imageHeight = viewport.height;
                HipWarpTool.this.glView.lazyFlush(true, () -> {
                    moveHip(viewport, center, hipData, imageWidth, imageHeight);
                });
            }

            @Override
            public void onCenterRelease(float px, float py) {
                HipData hipData = HipWarpTool.this.storyView.getHipData();
                PointF center = hipData.getCenter();
                HipWarpTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = HipWarpTool.this.glView.getRenderViewport();
                float imageWidth = viewport.width;
                float imageHeight = viewport.height;
                HipWarpTool.this.glView.lazyFlush(true, () -> {
                    releaseHip(viewport, center, hipData, imageWidth, imageHeight);
                });
            }

            @Override
            public void onSizeChange(float width, float height) {
                PointF center = HipWarpTool.this.storyView.getHipData().getCenter();
                HipWarpTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = HipWarpTool.this.glView.getRenderViewport();
                float imageWidth = viewport.width;
                float imageHeight = viewport.height;
                HipWarpTool.this.glView.lazyFlush(true, () -> {
                    sweepOnMove(viewport, center, width, height, imageWidth, imageHeight);
                });
            }

            @Override
            public void onSizeRelease(float width, float height) {
                PointF center = HipWarpTool.this.storyView.getHipData().getCenter();
                HipWarpTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = HipWarpTool.this.glView.getRenderViewport();
                float imageWidth = viewport.width;
                float imageHeight = viewport.height;
                HipWarpTool.this.glView.lazyFlush(true, () -> {
                    sweepOnRelease(viewport, center, width, height, imageWidth, imageHeight);
                });
            }

            // These four helpers re-check the outer deformFilter when the queued task runs, so a
            // task queued before detach does nothing; they differ only in where width and height
            // come from.
            public final void releaseHip(RenderHost.Viewport viewport, PointF center, HipData hipData, float imageWidth, float imageHeight) {
                if (HipWarpTool.this.deformFilter == null) {
                    return;
                }
                sweepForward(viewport, center, hipData.getWidth(), hipData.getHeight(), imageWidth, imageHeight);
            }

            public final void moveHip(RenderHost.Viewport viewport, PointF center, HipData hipData, float imageWidth, float imageHeight) {
                if (HipWarpTool.this.deformFilter == null) {
                    return;
                }
                sweepForward(viewport, center, hipData.getWidth(), hipData.getHeight(), imageWidth, imageHeight);
            }

            public final void sweepOnRelease(RenderHost.Viewport viewport, PointF center, float width, float height, float imageWidth, float imageHeight) {
                if (HipWarpTool.this.deformFilter == null) {
                    return;
                }
                sweepForward(viewport, center, width, height, imageWidth, imageHeight);
            }

            public final void sweepOnMove(RenderHost.Viewport viewport, PointF center, float width, float height, float imageWidth, float imageHeight) {
                if (HipWarpTool.this.deformFilter == null) {
                    return;
                }
                sweepForward(viewport, center, width, height, imageWidth, imageHeight);
            }
        });
    }

    /**
     * Task bodies for begin and onProgress, with the same guard as the listener helpers.
     */
    public final void deformOnStart(RenderHost.Viewport viewport, PointF center, HipData hipData, float imageWidth, float imageHeight) {
        if (deformFilter != null) {
            sweepForward(viewport, center, hipData.getWidth(), hipData.getHeight(), imageWidth, imageHeight);
        }
    }

    public final void deformOnIntensity(RenderHost.Viewport viewport, PointF center, HipData hipData, float imageWidth, float imageHeight) {
        if (deformFilter != null) {
            sweepForward(viewport, center, hipData.getWidth(), hipData.getHeight(), imageWidth, imageHeight);
        }
    }

    @Override
    public void detach() {
        // Unregister while storyView is still set.
        if (storyView != null) {
            storyView.setHipDragListener(null);
        }
        storyView = null;
        glView = null;
        deformFilter = null;
    }

    // Pushes the image outward on both sides of the center, step by step from a quarter to half the width.
    public final void sweepForward(RenderHost.Viewport viewport, PointF center, float width, float height, float imageWidth, float imageHeight) {
        // Center offset by the viewport fields. For example, a center (300, 600) with viewport.x
        // 20 and viewport.y 50 gives (280, 550).
        PointF start = new PointF(center.x - viewport.x, center.y - viewport.y);
        // Strokes advance by a fifth of the width. For width 100: step 20, prev 5, end 50; the
        // loop strokes 5 to 25 and 25 to 45 on each side, current 65 stops it, and the final pair
        // strokes 45 to 50.
        float step = width / 5f;
        // prev starts one step before a quarter width, so the first stroke begins width/20 from
        // the center.
        float prev = width / 4f - step;
        float end = width / 2f;
        // For a width of zero or less, current is never below end and only the final pair runs.
        for (float current = width / 4f; current < end; current += step) {
            // Each stroke goes from prev to current on the center row, left of center and then
            // mirrored right; height and value go unchanged to every stroke.
            deformFilter.forwardDeform(start.x - prev, start.y, start.x - current, start.y, imageWidth, imageHeight, height, value);
            deformFilter.forwardDeform(start.x + prev, start.y, start.x + current, start.y, imageWidth, imageHeight, height, value);
            prev = current;
        }
        // Closing pair from the last reached offset to exactly half the width, so each side ends
        // at end however the steps fall.
        deformFilter.forwardDeform(start.x - prev, start.y, start.x - end, start.y, imageWidth, imageHeight, height, value);
        deformFilter.forwardDeform(start.x + prev, start.y, start.x + end, start.y, imageWidth, imageHeight, height, value);
    }
}
