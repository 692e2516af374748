package data;

/**
 * The outcome of FrameStateUtils.saveBitmap.
 */
public interface SaveListener {
    void onSuccess();

    void onFailure();
}
