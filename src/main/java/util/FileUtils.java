package util;

import android.content.Context;

import java.io.File;

import app.data.FrameStateUtils;

public class FileUtils {
    /** A new image file among the editors' files, outside the gallery. */
    public static File createOutputFile(Context context) {
        return new File(FrameStateUtils.stateFolder(context), "glitter_" + System.currentTimeMillis() + ".png");
    }
}
