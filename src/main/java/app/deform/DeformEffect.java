package app.deform;

import com.solvenor.storyview.widget.StoryView;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Deform effect driven by a progress in [0..1]: [0..0.5] maps to [lowerBound..center],
 * [0.5..1] maps to [center..upperBound].
 * Concrete behavior lives in {@link BloatEffect} and {@link WaistEffect}.
 */
public abstract class DeformEffect {
    public float lowerBound = -0.5f;
    public float upperBound = 0.5f;

    public float center = 0.0f; // defaults to 0; can be adjusted if needed

    //value used for bloat/waist calculation
    public float value = 0.3f;

    /** Maps {@link #value} to track progress: lower bound → 0, center → 0.5, upper bound → 1. */
    public float getProgress() {
        // Below center uses the lower half of the track. With the defaults (-0.5, 0, 0.5), value
        // 0.3 gives 0.5 + (0.3 / 0.5) * 0.5 = 0.8. Each bound must differ from center, or the
        // float division yields infinity or NaN. Nothing is clamped, so a value past a bound gives
        // progress outside [0..1].
        if (value < center) {
            float totalRange = center - lowerBound;
            return ((value - lowerBound) / totalRange) * 0.5f;
        } else {
            float totalRange = (upperBound - center);
            return 0.5f + ((value - center) / totalRange) * 0.5f;
        }
    }

    /**
     * Inverse of getProgress: with the defaults, progress 0.8 gives 0 + (0.3 / 0.5) * 0.5 = 0.3,
     * and progress 0.5 returns center.
     */
    public float progressToValue(float progress) {
        if (progress <= 0.5f) {
            return lowerBound + (progress / 0.5f) * (center - lowerBound);
        } else {
            return center + ((progress - 0.5f) / 0.5f) * (upperBound - center);
        }
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setUpperBound(float upperBound) {
        this.upperBound = upperBound;
    }

    public void setLowerBound(float lowerBound) {
        this.lowerBound = lowerBound;
    }

    public void setCenter(float center) {
        this.center = center;
    }

    public abstract void begin();

    public abstract void attach(StoryView storyView, ImageGLSurfaceView glView, CGEDeformFilterWrapper filter);

    public abstract void detach();

    public abstract void onProgress(float progress);
}
