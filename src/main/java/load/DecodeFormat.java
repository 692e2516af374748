/*
 * Preferred pixel format; ARGB_8888 takes four bytes per pixel, RGB_565 two.
 */
package load;

/**
 * DecodeFormat
 */
public enum DecodeFormat {

    PREFER_ARGB_8888,

    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
