// Stand-in for the GL image view of the image-filter library (native, not served): a plain view
// that shows its bitmap with the current filter config applied on the CPU. Like the GL view, it
// takes its calls on any thread.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends ImageView {
    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    private Bitmap image;
    private Bitmap result;
    private String config = "";
    private float intensity = 1f;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDisplayMode(DisplayMode mode) {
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

    /** Answers at once with the filtered image. */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(result);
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
