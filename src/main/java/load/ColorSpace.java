/*
 * Color space choices: standard sRGB or the wider Display P3 gamut.
 */
package load;

/**
 * ColorSpace
 */
public enum ColorSpace {

    SRGB,

    DISPLAY_P3

}
