package listener;

/**
 * The waist band being moved (its new centre) or resized (its new width and height), and let go.
 */
public interface WaistChangeListener {
    void onMove(float x, float y);

    void onMoveEnd(float x, float y);

    void onResize(float x, float y);

    void onResizeEnd(float x, float y);
}
