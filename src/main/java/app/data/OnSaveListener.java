package app.data;

/**
 * The outcome of FrameStateUtils.saveViewToFile.
 */
public interface OnSaveListener {
    void onSaved();

    void onSaveFailed();
}
