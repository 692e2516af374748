// Stand-in for the StickerView library (not served), written from the editors' calls: a layer
// that holds stickers, selects one on touch, moves it by dragging, and shows the corner icons whose
// events delete, scale and turn, flip or edit it. Locked, or where no sticker is hit, it lets
// touches through.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    public interface OnStickerOperationListener {
        /** A tap that hits no sticker. */
        void onBackgroundClick();

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private BitmapStickerIcon activeIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean dispatchToChild;
    private boolean moved;
    private float downX;
    private float downY;
    private float downDistance;
    private float downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Constrained, a dragged sticker keeps its centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** When set, touches go to the child views instead of the stickers. */
    public void setDispatchToChild(boolean dispatchToChild) {
        this.dispatchToChild = dispatchToChild;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Puts the sticker in the middle, at most half the view's size, and selects it. */
    public void addSticker(Sticker sticker) {
        // The library's view waits until it is laid out and scales the sticker to half the view
        // even when that enlarges it. Here a sticker added before layout keeps scale 1 and is
        // placed from a zero size, and a small sticker is never enlarged.
        float side = Math.min(getWidth(), getHeight()) / 2f;
        float scale = side > 0 ? Math.min(1f, side / Math.max(sticker.getWidth(), sticker.getHeight())) : 1f;
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        if (removed == null) {
            return;
        }
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    /** Drops the selection, so that no handles are drawn (before a save, for one). */
    public void clearCurrentSticker() {
        currentSticker = null;
        invalidate();
    }

    public void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flip();
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /** Scales and turns the current sticker about its centre, following the touch from its start. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || downDistance == 0) {
            return;
        }
        currentSticker.getMatrix().set(downMatrix);
        PointF center = currentSticker.getCenter();
        float scale = distance(center, event.getX(), event.getY()) / downDistance;
        currentSticker.getMatrix().postScale(scale, scale, center.x, center.y);
        currentSticker.getMatrix().postRotate(angle(center, event.getX(), event.getY()) - downAngle, center.x, center.y);
        invalidate();
    }

    public void finishZoom() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    private static float distance(PointF center, float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    private static float angle(PointF center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] c = currentSticker.getCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, c);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && !dispatchToChild;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                activeIcon = iconAt(x, y);
                if (activeIcon == null) {
                    currentSticker = stickerAt(x, y);
                    if (currentSticker == null) {
                        // A touch that hits no sticker goes on to the views below.
                        if (listener != null) {
                            listener.onBackgroundClick();
                        }
                        invalidate();
                        return false;
                    }
                    if (listener != null) {
                        listener.onStickerTouchedDown(currentSticker);
                    }
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.getMatrix());
                    PointF center = currentSticker.getCenter();
                    downDistance = distance(center, x, y);
                    downAngle = angle(center, x, y);
                }
                if (activeIcon != null && activeIcon.getIconEvent() != null) {
                    activeIcon.getIconEvent().onActionDown(this, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    if (activeIcon.getIconEvent() != null) {
                        activeIcon.getIconEvent().onActionMove(this, event);
                    }
                } else if (currentSticker != null) {
                    moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    currentSticker.getMatrix().set(downMatrix);
                    currentSticker.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF center = currentSticker.getCenter();
                        currentSticker.getMatrix().postTranslate(
                                Math.max(0, Math.min(getWidth(), center.x)) - center.x,
                                Math.max(0, Math.min(getHeight(), center.y)) - center.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    if (activeIcon.getIconEvent() != null) {
                        activeIcon.getIconEvent().onActionUp(this, event);
                    }
                    activeIcon = null;
                } else if (listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] corners = currentSticker.getCorners();
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(corners, x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
