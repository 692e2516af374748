package transform;

/**
 * The tools of the transform bar.
 */
public enum TransformType {
    CROP,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    ROTATE
}
