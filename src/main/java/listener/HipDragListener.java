package listener;

/**
 * The hip box being moved (its new centre) or resized (its new width and height), and let go.
 */
public interface HipDragListener {
    void onCenterMove(float x, float y);

    void onCenterRelease(float x, float y);

    void onSizeChange(float width, float height);

    void onSizeRelease(float width, float height);
}
