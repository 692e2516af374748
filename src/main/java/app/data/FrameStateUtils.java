package app.data;

import android.os.Environment;

import java.io.File;

/**
 * Saving, sharing and the editors' state files.
 */
public class FrameStateUtils {
    /**
     * The gallery bucket that My Photos lists.
     */
    public static final String ALBUM_NAME = "PhotoGlitter";

    /**
     * Below Android Q the saved images are plain files in this folder, so it must exist.
     */
    public static void init() {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME).mkdirs();
    }
}
