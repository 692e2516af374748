package base;

/**
 * The CGE config of a lookup-table filter is this prefix and the table's file name: the GL
 * library loads "filters/NAME" through the app's image callback, relative to getFilesDir(), where
 * FrameStateUtils.downloadFilter saves it.
 */
public class Constants {
    public static final String FILTER_DIR = "filters";
    public static final String FILTER_FOLDER = "@adjust lut " + FILTER_DIR + "/";
}
