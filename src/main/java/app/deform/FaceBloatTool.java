/*
 * Applies a bloat deform to the face circle of the image shown in an ImageGLSurfaceView. attach
 * stores the StoryView, GL view and deform filter and registers a FaceDragListener, so it must run
 * before begin or onProgress, which read those fields; detach unregisters the listener and clears
 * all three. Each entry point reads the face data, calls restore on the filter, takes the render
 * viewport, subtracts its x and y from the center, and queues one bloatDeform with the face radius
 * and the current value through glView.lazyFlush.
 */
package app.deform;

import android.graphics.PointF;

import com.solvenor.storyview.model.FaceData;
import com.solvenor.storyview.widget.StoryView;

import render.RenderHost;

import listener.FaceDragListener;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

public class FaceBloatTool extends DeformEffect {

    public StoryView storyView;
    public ImageGLSurfaceView glView;
    public CGEDeformFilterWrapper deformFilter;


    /**
     * The strength range runs from -0.3 to 0.3 and the tool starts at 0.2, the value later passed
     * to every bloatDeform call.
     */
    public FaceBloatTool() {
        setLowerBound(-0.3f);
        setUpperBound(0.3f);
        setValue(0.2f);
    }

    @Override
    public void onProgress(float progress) {
        // value is a field read by the queued task when it runs, not captured now, so two quick
        // progress events can both deform with the later value.
        value = progressToValue(progress);
        FaceData faceData = storyView.getFaceData();
        PointF facePoint = faceData.getCenter();
        deformFilter.restore();
        RenderHost.Viewport viewport = glView.getRenderViewport();
        float viewportWidth = viewport.width;
        float viewportHeight = viewport.height;
        // Offset by the viewport fields. For example, a face center x of 500 with viewport.x 40
        // gives 460.
        float centerX = facePoint.x - viewport.x;
        float centerY = facePoint.y - viewport.y;
        if (deformFilter != null) {
            // The offsets and size are computed on the calling thread. The deform itself runs
            // inside the task handed to glView.lazyFlush.
            glView.lazyFlush(true, () -> {
                // faceData is captured now, but its radius is read only when the task runs.
                bloatFaceOnIntensity(centerX, centerY, viewportWidth, viewportHeight, faceData);
            });
        }
    }

    @Override
    public void begin() {
        // Repeats the onProgress sequence but leaves value unchanged, so the first deform uses the
        // strength already set.
        FaceData faceData = storyView.getFaceData();
        PointF facePoint = faceData.getCenter();
        // Unlike onProgress, restore is skipped here when no filter is attached.
        if (deformFilter != null) {
            deformFilter.restore();
        }
        RenderHost.Viewport viewport = glView.getRenderViewport();
        float viewportWidth = viewport.width;
        float viewportHeight = viewport.height;
        float centerX = facePoint.x - viewport.x;
        float centerY = facePoint.y - viewport.y;
        if (deformFilter != null) {
            glView.lazyFlush(true, () -> {
                bloatFaceOnStart(centerX, centerY, viewportWidth, viewportHeight, faceData);
            });
        }
    }

    @Override
    public void attach(StoryView storyView, ImageGLSurfaceView glView, CGEDeformFilterWrapper deformFilter) {
        this.glView = glView;
        this.deformFilter = deformFilter;
        this.storyView = storyView;
        // Handlers reach the fields through FaceBloatTool.this at event time, not the attach
        // parameters that shadow them.
        storyView.setFaceDragListener(new FaceDragListener() {
            @Override
            public void onRadiusRelease(float event) {
                FaceData faceData = FaceBloatTool.this.storyView.getFaceData();
                PointF facePoint = faceData.getCenter();
                FaceBloatTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = FaceBloatTool.this.glView.getRenderViewport();
                float viewportWidth = viewport.width;
                float viewportHeight = viewport.height;
                float x = facePoint.x - viewport.x;
                float y = facePoint.y - viewport.y;
                FaceBloatTool.this.glView.lazyFlush(true, () -> bloatOnStart(x, y, viewportWidth, viewportHeight, faceData));
            }

            @Override
            public void onRadiusChange(float event) {
                FaceData faceData = FaceBloatTool.this.storyView.getFaceData();
                PointF facePoint = faceData.getCenter();
                FaceBloatTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = FaceBloatTool.this.glView.getRenderViewport();
                float viewportWidth = viewport.width;
                float viewportHeight = viewport.height;
                float x = facePoint.x - viewport.x;
                float y = facePoint.y - viewport.y;
                // Does the same as bloatOnStart, written as an anonymous Runnable; the null check
                // runs when the task executes.
                FaceBloatTool.this.glView.lazyFlush(true, new Runnable() {
                    @Override
                    public void run() {
                        if (FaceBloatTool.this.deformFilter == null) {
                            return;
                        }
                        FaceBloatTool.this.deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
                    }
                });
            }

            @Override
            public void onCenterMove(float upX, float upY) {
                FaceData faceData = FaceBloatTool.this.storyView.getFaceData();
                FaceBloatTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = FaceBloatTool.this.glView.getRenderViewport();
                float viewportWidth = viewport.width;
                float viewportHeight = viewport.height;
                float x = upX - viewport.x;
                float y = upY - viewport.y;
                FaceBloatTool.this.glView.lazyFlush(true, () -> bloatOnMove(x, y, viewportWidth, viewportHeight, faceData));
            }

            @Override
            public void onCenterRelease(float upX, float upY) {
                FaceData faceData = FaceBloatTool.this.storyView.getFaceData();
                FaceBloatTool.this.deformFilter.restore();
                RenderHost.Viewport viewport = FaceBloatTool.this.glView.getRenderViewport();
                float viewportWidth = viewport.width;
                float viewportHeight = viewport.height;
                final float x = upX - viewport.x;
                final float y = upY - viewport.y;
                FaceBloatTool.this.glView.lazyFlush(true, () -> bloatOnRelease(x, y, viewportWidth, viewportHeight, faceData));
            }

            // Re-reads the outer deformFilter when the queued task runs, so a task queued before
            // detach cleared it does nothing.
            public final void bloatOnRelease(float x, float y, float viewportWidth, float viewportHeight, FaceData faceData) {
                if (FaceBloatTool.this.deformFilter == null) {
                    return;
                }
                FaceBloatTool.this.deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
            }

            // Same guard and call as bloatOnRelease.
            public final void bloatOnMove(float x, float y, float viewportWidth, float viewportHeight, FaceData faceData) {
                if (FaceBloatTool.this.deformFilter == null) {
                    return;
                }
                FaceBloatTool.this.deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
            }

            // Same guard and call as bloatOnRelease.
            public final void bloatOnStart(float x, float y, float viewportWidth, float viewportHeight, FaceData faceData) {
                if (FaceBloatTool.this.deformFilter == null) {
                    return;
                }
                FaceBloatTool.this.deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
            }

        });
    }


    @Override
    public void detach() {
        // The listener is cleared while storyView is still set; nulling storyView first would skip
        // unregistering.
        if (storyView != null) {
            storyView.setFaceDragListener(null);
        }
        glView = null;
        storyView = null;
        deformFilter = null;
    }

    /**
     * Task body for onProgress; checks deformFilter again because detach may have cleared it after
     * the task was queued.
     */
    public final void bloatFaceOnIntensity(float x, float y, float viewportWidth, float viewportHeight, FaceData faceData) {
        if (deformFilter != null) {
            deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
        }
    }

    /**
     * Task body for begin, with the same guard and call as bloatFaceOnIntensity.
     */
    public final void bloatFaceOnStart(float x, float y, float viewportWidth, float viewportHeight, FaceData faceData) {
        if (deformFilter != null) {
            deformFilter.bloatDeform(x, y, viewportWidth, viewportHeight, faceData.getRadius(), value);
        }
    }
}
