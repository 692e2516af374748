/*
 * Keeps one data object per body shape and shows only the one picked by setShape, drawn as a
 * filled outline with a centre dot. At touch-down, the touch's distance to the shape decides
 * whether the gesture moves the shape, resizes it or misses it. A miss tells every
 * StoryViewListener about a background click and passes the touch on. Each move and the final lift
 * update the shape's data, redraw it and call the matching typed listener, with the lift sent as
 * the end event. The shapes are placed from the view size on its first layout.
 */
package com.solvenor.storyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvenor.storyview.model.ChestData;
import com.solvenor.storyview.model.FaceData;
import com.solvenor.storyview.model.HipData;
import com.solvenor.storyview.model.ShapeData;
import com.solvenor.storyview.model.WaistData;

import java.util.ArrayList;
import java.util.List;

import listener.ChestChangeListener;
import listener.FaceDragListener;
import listener.HipDragListener;
import listener.StoryViewListener;
import listener.WaistChangeListener;

/**
 * The body-shape overlay, laid over the photo at the same place. It shows one shape: the chest
 * circle, the waist band, the face circle or the hip box. Dragging inside the shape moves it,
 * dragging near its edge resizes it; the shape's data changes first, then its listener hears the
 * change during the gesture and the end on lift. With no shape shown, and for touches that hit no
 * shape, touches go on to the view below.
 */
public class StoryView extends View {
    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_CHEST = 1;
    public static final int SHAPE_WAIST = 2;
    public static final int SHAPE_FACE = 3;
    public static final int SHAPE_HIP = 4;
    /** How near an edge, in pixels, a touch resizes instead of moving. */
    private static final float EDGE = 24;

    private final ChestData chestData = new ChestData();
    private final WaistData waistData = new WaistData();
    private final FaceData faceData = new FaceData();
    private final HipData hipData = new HipData();
    /**
     * Order matters here: the first entry is the one getOnStickerOperationListener returns, while
     * background clicks go to every entry.
     */
    private final List<StoryViewListener> listeners = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChestChangeListener chestChangeListener;
    private WaistChangeListener waistChangeListener;
    private FaceDragListener faceDragListener;
    private HipDragListener hipDragListener;
    private int shape = SHAPE_NONE;
    /**
     * The gesture's kind is chosen at touch-down and kept until the next down; when moving is set,
     * both resizing flags are off.
     */
    private boolean moving;
    private boolean resizingWidth;
    private boolean resizingHeight;
    private float downX;
    private float downY;
    /**
     * These hold the finger position and the shape centre at touch-down, so a move is applied as
     * an offset from them rather than summed step by step.
     */
    private final PointF downCenter = new PointF();

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(0xFFFFFFFF);
        fillPaint.setColor(0x332196F3);
    }

    public ChestData getChestData() {
        return chestData;
    }

    public WaistData getWaistData() {
        return waistData;
    }

    public FaceData getFaceData() {
        return faceData;
    }

    public HipData getHipData() {
        return hipData;
    }

    public void setChestChangeListener(ChestChangeListener listener) {
        this.chestChangeListener = listener;
    }

    public void setWaistChangeListener(WaistChangeListener listener) {
        this.waistChangeListener = listener;
    }

    public void setFaceDragListener(FaceDragListener listener) {
        this.faceDragListener = listener;
    }

    public void setHipDragListener(HipDragListener listener) {
        this.hipDragListener = listener;
    }

    public void addListener(StoryViewListener listener) {
        listeners.add(listener);
    }

    /** The first listener added, which hears background clicks; null when there is none. */
    public StoryViewListener getOnStickerOperationListener() {
        return listeners.isEmpty() ? null : listeners.get(0);
    }

    /** One of the SHAPE_ constants. */
    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    private ShapeData currentShape() {
        switch (shape) {
            case SHAPE_CHEST: return chestData;
            case SHAPE_WAIST: return waistData;
            case SHAPE_FACE: return faceData;
            case SHAPE_HIP: return hipData;
            default: return null;
        }
    }

    /** The shapes start where a standing person's would be in a portrait photo. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs only on the first layout, so later size changes keep shapes the user has
        // moved. Example: a 1000 by 2000 view puts the face at (500, 400), 240 wide, and the waist
        // band at (500, 1120), 500 by 160.
        if (oldw == 0 && oldh == 0) {
            faceData.set(w * 0.5f, h * 0.2f, w * 0.24f, w * 0.24f);
            chestData.set(w * 0.5f, h * 0.42f, w * 0.3f, w * 0.3f);
            waistData.set(w * 0.5f, h * 0.56f, w * 0.5f, h * 0.08f);
            hipData.set(w * 0.5f, h * 0.7f, w * 0.5f, h * 0.12f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ShapeData data = currentShape();
        if (data == null) {
            return false;
        }
        PointF center = data.getCenter();
        float x = event.getX();
        float y = event.getY();
        boolean circle = shape == SHAPE_CHEST || shape == SHAPE_FACE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = Math.abs(x - center.x);
                float dy = Math.abs(y - center.y);
                if (circle) {
                    float distance = (float) Math.hypot(dx, dy);
                    // For circles, a touch within EDGE of the rim resizes, and one farther inside
                    // moves. For width 300 (radius 150), a touch 140 from the centre resizes and
                    // one 100 away moves.
                    resizingWidth = resizingHeight = Math.abs(distance - data.getWidth() / 2) < EDGE;
                    moving = !resizingWidth && distance < data.getWidth() / 2;
                } else {
                    // For boxes, the hit area is the box grown by EDGE on each side. A touch
                    // within EDGE of a side edge resizes the width, one near the top or bottom
                    // edge resizes the height, and one near a corner resizes both. For a waist 500
                    // wide, dx 240 resizes the width, since it is more than 250 minus 24.
                    boolean inside = dx < data.getWidth() / 2 + EDGE && dy < data.getHeight() / 2 + EDGE;
                    resizingWidth = inside && dx > data.getWidth() / 2 - EDGE;
                    resizingHeight = inside && dy > data.getHeight() / 2 - EDGE;
                    moving = inside && !resizingWidth && !resizingHeight;
                }
                if (!moving && !resizingWidth && !resizingHeight) {
                    for (StoryViewListener listener : listeners) {
                        listener.onBackgroundClick();
                    }
                    // Returning false at touch-down sends the gesture to the view below, and no
                    // further events of that gesture arrive here.
                    return false;
                }
                downX = x;
                downY = y;
                downCenter.set(center);
                return true;
            case MotionEvent.ACTION_MOVE:
            // A lift applies the last position just like a move, then notifies with end set.
            case MotionEvent.ACTION_UP:
                if (moving) {
                    data.set(downCenter.x + x - downX, downCenter.y + y - downY, data.getWidth(), data.getHeight());
                } else if (circle) {
                    // The circle is resized about its fixed centre. The diameter is twice the
                    // finger's distance but at least 2 times EDGE, which is 48 pixels; a finger
                    // 100 away gives 200.
                    float diameter = 2 * Math.max(EDGE, (float) Math.hypot(x - center.x, y - center.y));
                    data.set(center.x, center.y, diameter, diameter);
                } else {
                    // Only the dragged side's size follows the finger, mirrored about the centre
                    // with the same 48-pixel floor; the other size keeps its value.
                    data.set(center.x, center.y, resizingWidth ? Math.max(2 * EDGE, 2 * Math.abs(x - center.x)) : data.getWidth(),
                            resizingHeight ? Math.max(2 * EDGE, 2 * Math.abs(y - center.y)) : data.getHeight());
                }
                invalidate();
                notifyChange(data, event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                // Other actions, such as extra fingers, are accepted and change nothing.
                return true;
        }
    }

    /**
     * Picks the listener of the shape on show and uses the moving flag to choose a move call or a
     * size call. Circles report a radius of half the width, and boxes report width and height. A
     * shape whose listener is not set gets no notice.
     */
    private void notifyChange(ShapeData data, boolean end) {
        PointF c = data.getCenter();
        float w = data.getWidth();
        float h = data.getHeight();
        if (shape == SHAPE_CHEST && chestChangeListener != null) {
            if (moving) {
                if (end) chestChangeListener.onCenterDragEnd(c.x, c.y); else chestChangeListener.onCenterDrag(c.x, c.y);
            } else {
                if (end) chestChangeListener.onRadiusChangeEnd(w / 2); else chestChangeListener.onRadiusChange(w / 2);
            }
        } else if (shape == SHAPE_WAIST && waistChangeListener != null) {
            if (moving) {
                if (end) waistChangeListener.onMoveEnd(c.x, c.y); else waistChangeListener.onMove(c.x, c.y);
            } else {
                if (end) waistChangeListener.onResizeEnd(w, h); else waistChangeListener.onResize(w, h);
            }
        } else if (shape == SHAPE_FACE && faceDragListener != null) {
            if (moving) {
                if (end) faceDragListener.onCenterRelease(c.x, c.y); else faceDragListener.onCenterMove(c.x, c.y);
            } else {
                if (end) faceDragListener.onRadiusRelease(w / 2); else faceDragListener.onRadiusChange(w / 2);
            }
        } else if (shape == SHAPE_HIP && hipDragListener != null) {
            if (moving) {
                if (end) hipDragListener.onCenterRelease(c.x, c.y); else hipDragListener.onCenterMove(c.x, c.y);
            } else {
                if (end) hipDragListener.onSizeRelease(w, h); else hipDragListener.onSizeChange(w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ShapeData data = currentShape();
        if (data == null) {
            return;
        }
        PointF c = data.getCenter();
        float w = data.getWidth() / 2;
        float h = data.getHeight() / 2;
        if (shape == SHAPE_CHEST || shape == SHAPE_FACE) {
            canvas.drawCircle(c.x, c.y, w, fillPaint);
            canvas.drawCircle(c.x, c.y, w, linePaint);
        } else {
            // The fill is drawn before the outline so the line stays on top.
            canvas.drawRect(c.x - w, c.y - h, c.x + w, c.y + h, fillPaint);
            canvas.drawRect(c.x - w, c.y - h, c.x + w, c.y + h, linePaint);
        }
        if (shape == SHAPE_WAIST) {
            // For the waist only, two vertical lines are drawn a tenth of the width in from each
            // side, which is 50 pixels for a width of 500.
            float inset = waistData.getInset();
            canvas.drawLine(c.x - w + inset, c.y - h, c.x - w + inset, c.y + h, linePaint);
            canvas.drawLine(c.x + w - inset, c.y - h, c.x + w - inset, c.y + h, linePaint);
        }
        canvas.drawCircle(c.x, c.y, 6, linePaint);
    }
}
