package listener;

/**
 * The chest circle being dragged (its new centre) or resized, and let go.
 */
public interface ChestChangeListener {
    void onCenterDrag(float x, float y);

    void onCenterDragEnd(float x, float y);

    void onRadiusChange(float pull);

    void onRadiusChangeEnd(float pull);
}
