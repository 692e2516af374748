// Stand-in for the GL image view of the image-filter library (native, not served): a plain view
// that shows its bitmap with the current filter config applied on the CPU, or drawn through a
// bound deform filter's grid (bound with setDeformFilter). Like the GL view, it takes its calls on
// any thread and runs queued work in order on its own thread; getResultBitmap answers there, after
// the work queued before it.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGENativeLibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import render.RenderHost;

public class ImageGLSurfaceView extends ImageView {
    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private Bitmap image;
    private Bitmap result;
    private String config = "";
    private float intensity = 1f;
    private DisplayMode displayMode = DisplayMode.DISPLAY_ASPECT_FIT;
    private CGEDeformFilterWrapper deformFilter;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        setScaleType(mode == DisplayMode.DISPLAY_SCALE_TO_FILL ? ScaleType.FIT_XY
                : mode == DisplayMode.DISPLAY_ASPECT_FILL ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        render();
    }

    public void setFilterWithConfig(String config) {
        this.config = config;
        render();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        render();
    }

    /** The image is drawn through the filter's grid, or plainly again with null. */
    public void setDeformFilter(CGEDeformFilterWrapper deformFilter) {
        this.deformFilter = deformFilter;
        postInvalidate();
    }

    public void queueEvent(Runnable task) {
        queue.execute(task);
    }

    /** Runs the task in the queue, then draws again. */
    public void lazyFlush(boolean runFilter, Runnable task) {
        queue.execute(() -> {
            task.run();
            requestRender();
        });
    }

    public void flush(boolean runFilter, Runnable task) {
        lazyFlush(runFilter, task);
    }

    public void requestRender() {
        postInvalidate();
    }

    /** Answers in the queue, with the image as it is shown. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        queue.execute(() -> callback.get(deformFilter == null || image == null ? result : warped()));
    }

    public void release() {
        queue.shutdown();
    }

    /** Where the image is drawn in this view, for the display mode. */
    public RenderHost.Viewport getRenderViewport() {
        if (image == null || displayMode == DisplayMode.DISPLAY_SCALE_TO_FILL || getWidth() == 0 || getHeight() == 0) {
            return new RenderHost.Viewport(0, 0, getWidth(), getHeight());
        }
        float fit = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float fill = Math.max(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        float scale = displayMode == DisplayMode.DISPLAY_ASPECT_FIT ? fit : fill;
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        return new RenderHost.Viewport((getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
    }

    private Bitmap warped() {
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        deformFilter.draw(new Canvas(out), image, new RectF(0, 0, image.getWidth(), image.getHeight()));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (deformFilter == null || image == null) {
            super.onDraw(canvas);
            return;
        }
        RenderHost.Viewport viewport = getRenderViewport();
        deformFilter.draw(canvas, image, new RectF(viewport.x, viewport.y, viewport.x + viewport.width, viewport.y + viewport.height));
    }

    /** Callable from any thread, as the GL view is: the result is shown on the main thread. */
    private void render() {
        Bitmap rendered = image == null ? null : CGENativeLibrary.filterImage_MultipleEffects(image, config, intensity);
        result = rendered;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setImageBitmap(rendered);
        } else {
            post(() -> ImageGLSurfaceView.super.setImageBitmap(rendered));
        }
    }
}
