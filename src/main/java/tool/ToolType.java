package tool;

/**
 * The tabs of the glitter editor, each with its number.
 */
public enum ToolType {
    PEN(0),
    ERASER(1),
    ADJUST(2);

    public final int value;

    ToolType(int value) {
        this.value = value;
    }
}
