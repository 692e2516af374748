/*
 * Lists the editor's tools, each with a fixed English label that also serves as its key. matches
 * compares two tools by label, and getDisplayName turns a label into text from the app's string
 * resources for the given context.
 */
package app.editor.panels;

import android.content.Context;

import com.solvenor.catcamera.R;

public enum ToolType {
    LAYOUT_TYPE("Layout"),
    RATIO_TYPE("Ratio"),
    BORDER_TYPE("Border"),
    CORNER_TYPE("Corner"),
    PHOTO_FRAME_TYPE("Photo Frames"),
    FILTER_TYPE("Filter"),
    BACKGROUND_TYPE("Background"),
    SHAPE_COLOR_TYPE("Shape Color"),
    STICKER_TYPE("Sticker"),
    MAN_STICKER_TYPE("Man Sticker"),
    WOMEN_STICKER_TYPE("Women Sticker"),
    TRANSPARENT_STICKER_TYPE("Transparent"),
    DRAW_TYPE("Draw"),
    TEXT_TYPE("Text"),
    TOOLS_TYPE("Tools"),
    EFFECT_TYPE("Effect"),
    BRUSH_TYPE("Brush"),
    OVERLAY_TYPE("Overlay"),
    TRANSFORM_TYPE("Transform"),
    ADD_MORE_TYPE("Add More"),
    UNKNOWN("");

    /**
     * Labels differ between constants, so two tools match by label only when they are the same
     * constant.
     */
    public String label;

    ToolType(String label) {
        this.label = label;
    }

    /**
     * Builds a new array on each call, with all 21 constants in declaration order and UNKNOWN
     * last, so a caller may change it without affecting others.
     */
    public static ToolType[] getAllTypes() {
        return new ToolType[]{LAYOUT_TYPE, RATIO_TYPE, BORDER_TYPE, CORNER_TYPE, PHOTO_FRAME_TYPE,
                FILTER_TYPE, BACKGROUND_TYPE, SHAPE_COLOR_TYPE, STICKER_TYPE, MAN_STICKER_TYPE, WOMEN_STICKER_TYPE,
                TRANSPARENT_STICKER_TYPE,
                DRAW_TYPE, TEXT_TYPE, TOOLS_TYPE, EFFECT_TYPE, BRUSH_TYPE, OVERLAY_TYPE, TRANSFORM_TYPE, ADD_MORE_TYPE, UNKNOWN};
    }

    /**
     * toolType must be non-null; labels are compared with equals rather than references.
     */
    public boolean matches(ToolType toolType) {
        return this.label.equals(toolType.getLabel());
    }

    public String getLabel() {
        return label;
    }

    /**
     * Every label except UNKNOWN's has its own string resource, so the shown name follows the
     * device language while label stays English; UNKNOWN matches no case and gets an empty string.
     * Example: BORDER_TYPE has label Border and returns the text of R.string.border.
     */
    public String getDisplayName(Context context) {
        switch (label) {
            case "Ratio":
                return context.getResources().getString(R.string.ratio);
            case "Border":
                return context.getResources().getString(R.string.border);
            case "Corner":
                return context.getResources().getString(R.string.corner);
            case "Photo Frames":
                return context.getResources().getString(R.string.photo_frames);
            case "Background":
                return context.getResources().getString(R.string.background);
            case "Shape Color":
                return context.getResources().getString(R.string.shape_color);
            case "Sticker":
                return context.getResources().getString(R.string.sticker);
            case "Effect":
                return context.getResources().getString(R.string.effect);
            case "Brush":
                return context.getResources().getString(R.string.brush);
            case "Text":
                return context.getResources().getString(R.string.text);
            case "Filter":
                return context.getResources().getString(R.string.filter);
            case "Tools":
                return context.getResources().getString(R.string.tools);
            case "Layout":
                return context.getResources().getString(R.string.layout);
            case "Draw":
                return context.getResources().getString(R.string.draw);
            case "Women Sticker":
                return context.getResources().getString(R.string.women_sticker);
            case "Man Sticker":
                return context.getResources().getString(R.string.man_sticker);
            case "Transparent":
                return context.getResources().getString(R.string.transparent);
            case "Overlay":
                return context.getResources().getString(R.string.overlay);
            case "Transform":
                return context.getResources().getString(R.string.transform);
            case "Add More":
                return context.getResources().getString(R.string.add_more);
            default:
                return "";
        }
    }
}
