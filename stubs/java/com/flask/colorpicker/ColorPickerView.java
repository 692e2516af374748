// Stand-in for the colour-picker library (not served), written from its callers: a grid of colour
// swatches (density hues in light, full and dark rows, and a grey row); a tap selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int ROWS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = Math.max(2, density);
        this.selectedColor = initialColor;
    }

    /** The swatch in column col (a hue, or a grey step) and row (light, full, dark, grey). */
    int colorAt(int col, int row) {
        if (row == ROWS - 1) {
            int grey = 255 * col / (density - 1);
            return Color.rgb(grey, grey, grey);
        }
        float[] hsv = {360f * col / density, row == 0 ? 0.4f : 1f, row == 2 ? 0.6f : 1f};
        return Color.HSVToColor(hsv);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * ROWS / density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) density;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < density; col++) {
                int color = colorAt(col, row);
                paint.setColor(color);
                float inset = color == selectedColor ? cell / 6 : 1;
                canvas.drawRect(col * cell + inset, row * cell + inset, (col + 1) * cell - inset, (row + 1) * cell - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) density;
            int col = Math.min(density - 1, Math.max(0, (int) (event.getX() / cell)));
            int row = Math.min(ROWS - 1, Math.max(0, (int) (event.getY() / cell)));
            selectedColor = colorAt(col, row);
            invalidate();
        }
        return true;
    }
}
