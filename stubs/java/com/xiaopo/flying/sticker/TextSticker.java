// Stand-in for the StickerView library (not served), written from the editors' calls: a text
// sticker with its colour, background, paint flags, typeface style and alignment.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;
    private int backgroundColor = Color.TRANSPARENT;
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().density / 2);
        paint.setColor(Color.BLACK);
        resizeText();
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public Layout.Alignment getTextAlign() {
        return alignment;
    }

    public TextSticker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(Typeface.create(typeface, typefaceStyle));
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextSticker setTextBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getTextBackgroundColor() {
        return backgroundColor;
    }

    /** Paint flags such as underline and strike-through. */
    public TextSticker setPaintFlags(int flags) {
        paint.setFlags(flags | Paint.ANTI_ALIAS_FLAG);
        return this;
    }

    public int getPaintFlags() {
        return paint.getFlags();
    }

    /** Typeface.BOLD, ITALIC, BOLD_ITALIC or NORMAL. */
    public TextSticker setTypefaceStyle(int style) {
        typefaceStyle = style;
        paint.setTypeface(Typeface.create(typeface, style));
        return this;
    }

    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    /** Lays the text out again after a change, so that its box fits it. */
    public TextSticker resizeText() {
        // The library's TextSticker keeps a fixed box and shrinks the text size until the text
        // fits it. This stub keeps the text size and sizes the box to the widest line instead.
        int width = 0;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width))
                .setAlignment(alignment).build();
        return this;
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * PADDING;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
    }
}
