package listener;

/**
 * The face circle being resized or moved (its new centre), and let go.
 */
public interface FaceDragListener {
    void onRadiusRelease(float radius);

    void onRadiusChange(float radius);

    void onCenterMove(float x, float y);

    void onCenterRelease(float x, float y);
}
