/*
 * Contract for drawing registered brushes onto a Canvas under a BrushConfig.
 */
package app.brush;

import android.graphics.Canvas;

import config.BrushConfig;

public interface BrushRenderer {
    void addListener(Brush brush);
    void setConfig(BrushConfig config);
    void draw(Canvas canvas);
}
