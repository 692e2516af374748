/*
 * Every gesture snapshots its starting state on a down event (finger and card position for one
 * finger; pointer distance and angle, card scale and rotation for two), and each move sets the
 * card from that snapshot instead of from the previous move, so small errors do not add up.
 * Nothing happens until setView binds a card. onControl is decided on ACTION_DOWN and read on
 * ACTION_UP, and the public flags let other code see which gesture is running.
 */
package touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.prineto.android.collageviews.CardView;

/**
 * Moves a card with one finger and scales and turns it with two. A touch selects the card; a tap
 * on the delete anchor (the control area in the card's top-left corner) of a selected card asks
 * for its removal.
 */
public class CardTouchListener implements View.OnTouchListener {
    /**
     * Set only by this listener: isMoving once a one-finger drag passes 8 pixels, isScaling and
     * isRotating when a second finger lands.
     */
    public boolean isMoving;
    public boolean isScaling;
    public boolean isRotating;
    private TouchCallback callback;
    private CardView view;
    /**
     * Size of the delete anchor in the card's own pixels; both stay 0 until setControlArea, so
     * until then no touch counts as on the anchor.
     */
    private int controlWidth;
    private int controlHeight;
    private boolean onControl;
    private float downRawX;
    private float downRawY;
    private float downLocationX;
    private float downLocationY;
    private float downDistance;
    private float downAngle;
    private float downScale;
    private float downRotation;

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public void setView(CardView view) {
        this.view = view;
    }

    public void setControlArea(int width, int height) {
        controlWidth = width;
        controlHeight = height;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the card, so the anchor test is a plain corner
                // check; the card must already be selected, so a first touch only selects it.
                onControl = view.isSelected && event.getX() < controlWidth && event.getY() < controlHeight;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLocationX = view.getLocationX();
                downLocationY = view.getLocationY();
                // A touch on the anchor does not reselect, since on release it may become a
                // removal instead.
                if (!onControl && callback != null) {
                    callback.onCardSelected(view);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger's arrival starts pinch and turn from the card's current scale
                // and rotation.
                float[] points = pointsInParent(event);
                downDistance = distance(points);
                downAngle = angle(points);
                downScale = view.getScaleX();
                downRotation = view.getRotation();
                isScaling = true;
                isRotating = true;
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // downDistance > 0 avoids dividing by zero when both fingers landed on one point.
                // Example: fingers 100 apart at the start and 150 now with downScale 1.2 give
                // scale 1.8; an angle going from 0 to 30 with downRotation 10 gives rotation 40.
                if (event.getPointerCount() > 1 && isScaling && downDistance > 0) {
                    float[] now = pointsInParent(event);
                    float scale = downScale * distance(now) / downDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(downRotation + angle(now) - downAngle);
                } else if (!isScaling) {
                    // Raw screen offsets are not affected by the card's own scale or rotation.
                    // Location is a fraction of the parent's size: dx 50 in a 500-pixel-wide
                    // parent adds 0.1 to x.
                    View parent = (View) view.getParent();
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    isMoving |= Math.hypot(dx, dy) > 8;
                    // The size check avoids dividing by zero before the parent is laid out;
                    // requestLayout makes the parent place the card again at its new location.
                    if (isMoving && parent.getWidth() > 0 && parent.getHeight() > 0) {
                        view.setLocation(downLocationX + dx / parent.getWidth(), downLocationY + dy / parent.getHeight());
                        parent.requestLayout();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A removal needs the gesture to have started on the anchor and not to have turned
                // into a drag.
                if (onControl && !isMoving && callback != null) {
                    callback.onRemoveCard(view);
                }
                view.resetSelection();
                break;
            case MotionEvent.ACTION_CANCEL:
                view.resetSelection();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /** The first two pointers in the parent's coordinates, which do not turn with the card. */
    private float[] pointsInParent(MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        // The card's matrix includes its scale as well as its rotation, so without this mapping
        // the measured distance would shrink as the card grows.
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        // atan2 gives the angle of the line from the first pointer to the second, from -180 to 180
        // degrees.
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
