/*
 * A touch-driven drawing view that stamps randomly scaled and rotated glitter bitmaps onto an
 * offscreen ARGB bitmap and erases them with a transparent stroke. onSizeChanged creates the
 * buffer and the canvas bound to it. In PAINT mode a touch subscribes an RxJava Completable that
 * runs generateGlitter on an io thread to draw a burst into the buffer, then invalidates on the
 * main thread. In ERASER mode a growing Path is cleared out of the buffer. onDraw copies the
 * buffer to the screen at the chosen alpha, and the synchronized methods take turns on the shared
 * buffer and canvas.
 */
package com.elrelin.photoglittereffects.ui.glitterview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class GlitterView extends View {

    public Bitmap buffer;
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public Canvas canvas;
    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path;
    public final Paint sparklePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cursorPaint = new Paint();
    public float lastX;
    public float lastY;
    /**
     * Set together with radius to width / brushSize at the start of each burst; for example 1080
     * px wide with brushSize 15 gives 72. Until a burst has run both stay 0, so any finger
     * movement passes the PAINT-mode distance check.
     */
    public double cellSize = 0;
    public int radius = 0;
    /**
     * Divides the view width in generateGlitter, so a larger value gives smaller sparkles and
     * rings; 0 would make that integer division throw.
     */
    public int brushSize = 15;
    /**
     * In dp; used both as the eraser stroke width and as the diameter of the on-screen cursor
     * circle.
     */
    public int eraserSize = 25;
    public Mode mode = Mode.PAINT;
    /**
     * True only between ACTION_DOWN and ACTION_UP in ERASER mode; onDraw shows the cursor circle
     * while it is set.
     */
    public boolean erasing = false;
    /**
     * 0–255; applied only when the buffer is composited in onDraw, so the buffer's pixels keep
     * full opacity.
     */
    public int alpha = 255;

    /**
     * Holds the subscription of every burst so all pending ones can be cut off when the view is
     * detached.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public GlitterView(Context context) {
        super(context);
        initPaints();
    }

    public GlitterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GlitterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * An empty list draws nothing. Otherwise a bitmap is picked uniformly, and whichever one is
     * the same object as index 1 gets a third of a fresh random cell size: cellSize 72 and a float
     * of 0.5 give (int) 36 / 3 = 12 px.
     */
    public final void drawGlitter(int angle, int sparkleSize, float x, float y, int type) {
        if (bitmaps.size() > 0) {
            if (bitmaps.size() == 1) {
                drawSparkle(bitmaps.get(0), angle, sparkleSize, x, y, type);
            } else {
                int size = bitmaps.size();
                int i = new Random().nextInt(size);

                Bitmap bitmap = bitmaps.get(i);
                // the second glitter bitmap is drawn at a third of a random cell size
                if (bitmap == bitmaps.get(1)) {
                    drawSparkle(bitmap, angle, (int) (cellSize * random.nextFloat()) / 3, x, y, type);
                } else {
                    drawSparkle(bitmap, angle, sparkleSize, x, y, type);
                }
            }
        }
    }

    /**
     * Allocates a blank bitmap at the current view size and rebinds the existing canvas to it, so
     * canvas must already exist from onSizeChanged. Being synchronized, it cannot swap the buffer
     * while a burst is drawing.
     */
    public synchronized void resetBuffer() {
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
            buffer = null;
        }
        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(buffer);
        postInvalidate();
    }

    /**
     * Type 1 centres the sparkle on the touch point, type 2 on a point radius / 2 away along
     * rotationAngle, and any other type on a point radius away. With radius 72, angle 0, size 20
     * and x 100, type 2 gives left 100 + 36 - 10 = 126. The matrix fits the bitmap into a
     * size-by-size box keeping its aspect, moves the box there, and then spins it by a random
     * angle about its centre. rotationAngle therefore only places the sparkle and does not orient
     * it.
     */
    public final void drawSparkle(Bitmap sparkle, int rotationAngle, int size, float x, float y, int type) {
        int leftMargin, half, topMargin;
        if (type == 1) {
            half = size / 2;
            leftMargin = (int) x - half;
            topMargin = (int) y - half;
        } else if (type == 2) {
            leftMargin = (int) (x + (radius / 2) * (float) Math.cos(Math.toRadians(rotationAngle))) - size / 2;
            topMargin = (int) (y + (radius / 2) * (float) Math.sin(Math.toRadians(rotationAngle))) - size / 2;
        } else {
            leftMargin = (int) (x + radius * (float) Math.cos(Math.toRadians(rotationAngle))) - size / 2;
            topMargin = (int) (y + radius * (float) Math.sin(Math.toRadians(rotationAngle))) - size / 2;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRectToRect(new RectF(0f, 0f, sparkle.getWidth(), sparkle.getHeight()), new RectF(0f, 0f, size, size), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(leftMargin, topMargin);
        matrix.postRotate(new Random().nextInt(360), leftMargin + size / 2, topMargin + size / 2);
        canvas.drawBitmap(sparkle, matrix, sparklePaint);
    }

    /**
     * Redraws the whole accumulated path on each move. Because CLEAR just zeroes pixels, clearing
     * the same area again changes nothing.
     */
    public final synchronized void drawPath(Path path) {
        canvas.drawPath(path, erasePaint);
        postInvalidate();
    }

    public final void initPaints() {
        sparklePaint.setAntiAlias(true);
        sparklePaint.setColor(Color.WHITE);
        sparklePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // With the CLEAR xfermode the drawn pixels become fully transparent whatever the colour.
        // Round caps let the zero-length path from ACTION_DOWN erase a dot.
        erasePaint.setAlpha(0x0);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(dp(eraserSize));

        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(dp(1));
    }


    /**
     * Requires onSizeChanged to have created canvas. It draws 10 sparkles per burst: one at the
     * centre, 3 on the inner ring spaced 120 degrees apart, and 6 on the outer ring spaced 60
     * degrees apart. Bursts run on several threads; they, the eraser and the reset take turns on
     * the one canvas, which cannot be drawn on by two at once.
     */
    public final synchronized void generateGlitter(float x, float y, CompletableEmitter e) throws Throwable {
        try {
            final int h = getHeight();
            final int w = getWidth();
            // Recomputed on each burst, so a new brushSize takes effect on the next touch.
            cellSize = radius = w / brushSize;

            // Re-creates a missing buffer; canvas must already exist from onSizeChanged.
            if (buffer == null) {
                buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(buffer);
            }

            drawGlitter(0, (int) (cellSize * random.nextFloat()), x, y, 1);
            int angle = random.nextInt(360);
            for (int i = 0; i < 3; i++) {
                drawGlitter(angle, (int) (cellSize * random.nextFloat()), x, y, 2);
                angle += 120;
            }

            angle = random.nextInt(360);
            for (int i = 0; i < 6; i++) {
                drawGlitter(angle, (int) (cellSize * random.nextFloat()), x, y, 3);
                angle += 60;
            }

            e.onComplete();

        } catch (OutOfMemoryError error) {
            e.onError(error);
        }
    }

    /**
     * The burst draws on an io thread, and completion is observed on the main thread, where
     * postInvalidate shows the result. Subscriptions are added to disposables and are not removed
     * when they finish.
     */
    public final void startGlitter(float x, float y) {
        createGlitterObservable(x, y)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                        postInvalidate();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public Completable createGlitterObservable(float x, float y) {
        // Lazy: nothing is drawn until startGlitter subscribes.
        return Completable.create(e -> generateGlitter(x, y, e));

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, the composite disposes of any subscription added to it at once, so bursts
        // started later never reach onComplete.
        disposables.dispose();
    }

    @Override
    public void onDraw(Canvas canvas) {
        bitmapPaint.setAlpha(alpha);
        // Nothing is shown until onSizeChanged has made a buffer. The cursor radius is half the
        // eraser stroke width, so the circle outlines exactly what will be erased.
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            if (erasing) {
                canvas.drawCircle(lastX, lastY, dp(eraserSize) / 2f, cursorPaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // Each size change starts over with a blank buffer, discarding earlier glitter. If
            // allocation fails, the previous buffer and canvas, or null, are kept.
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(buffer);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = pointX;
                lastY = pointY;
                if (mode == Mode.ERASER) {
                    // A fresh path per stroke. moveTo and lineTo on the same point give a
                    // zero-length segment that the round cap still paints.
                    path = new Path();
                    path.moveTo(pointX, pointY);
                    path.lineTo(pointX, pointY);
                    drawPath(path);
                    erasing = true;
                } else if (mode == Mode.PAINT) {
                    startGlitter(pointX, pointY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float distanceX = Math.abs(pointX - lastX);
                float distanceY = Math.abs(pointY - lastY);
                if (mode == Mode.ERASER) {
                    lastX = pointX;
                    lastY = pointY;
                    if (path != null) {
                        path.lineTo(pointX, pointY);
                        drawPath(path);
                    }
                } else if (mode == Mode.PAINT) {
                    // A new burst starts only once the finger has moved at least twice the radius
                    // on either axis since the last one; radius 72 needs 144 px. lastX and lastY
                    // move only when a burst fires.
                    if (distanceX >= radius * 2 || distanceY >= radius * 2) {
                        lastX = pointX;
                        lastY = pointY;
                        startGlitter(pointX, pointY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == Mode.ERASER) {
                    lastX = pointX;
                    lastY = pointY;
                    erasing = false;
                    if (path != null) {
                        path.reset();
                    }
                    postInvalidate();
                }
                break;

        }
        // Consuming every event, including in ADJUST mode where nothing is drawn, keeps the move
        // and up events coming to this view.
        return true;
    }

    /**
     * Triggers a redraw right away; unlike brushSize, no burst is needed for it to show.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /**
     * Read only at the next generateGlitter call.
     */
    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setEraserSize(int size) {
        eraserSize = size;
        // Updates the paint at once, so the next redraw of a stroke already in progress uses the
        // new width too.
        erasePaint.setStrokeWidth(dp(eraserSize));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Replaces the list contents in place. The bitmap put at index 1 is the one drawnGlitter sizes
     * smaller.
     */
    public void setBitmapArray(ArrayList<Bitmap> selectedGlitters) {
        if (bitmaps != null) {
            if (bitmaps.size() > 0) {
                bitmaps.clear();
            }
            bitmaps.addAll(selectedGlitters);
        }
    }

    public enum Mode {
        PAINT,
        ERASER,
        ADJUST;

        /**
         * Returns a new array on each call.
         */
        public static Mode[] allModes() {
            return new Mode[]{PAINT, ERASER, ADJUST};
        }
    }
}
