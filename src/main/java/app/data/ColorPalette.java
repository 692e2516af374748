/*
 * Returns the colour choices as hex strings: white, then sixteen labelled hue groups of four
 * shades each, then black.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {
    public static List<String> getColors() {
        // A new mutable ArrayList is built on every call, so one caller can reorder or trim its
        // copy without affecting another.
        List<String> colors = new ArrayList<>();

        // White sits at index 0. Each following group adds four entries, so group g (red being 0)
        // starts at index 1 + 4g; yellow, for example, is the thirteenth group and spans indices
        // 49 to 52.
        colors.add("#FFFFFF");

        // RED
        colors.add("#FF8A80");
        colors.add("#FF5252");
        colors.add("#FF1744");
        colors.add("#D50000");

        // PINK
        colors.add("#FF80AB");
        colors.add("#FF4081");
        colors.add("#F50057");
        colors.add("#C51162");

        // PURPLE
        colors.add("#EA80FC");
        colors.add("#E040FB");
        colors.add("#D500F9");
        colors.add("#AA00FF");

        // DEEP PURPLE
        colors.add("#B388FF");
        colors.add("#7C4DFF");
        colors.add("#651FFF");
        colors.add("#6200EA");

        // INDIGO
        colors.add("#8C9EFF");
        colors.add("#536DFE");
        colors.add("#3D5AFE");
        colors.add("#304FFE");

        // BLUE
        colors.add("#82B1FF");
        colors.add("#448AFF");
        colors.add("#2979FF");
        colors.add("#2962FF");

        // LIGHT BLUE
        colors.add("#80D8FF");
        colors.add("#40C4FF");
        colors.add("#00B0FF");
        colors.add("#0091EA");

        // CYAN
        colors.add("#84FFFF");
        colors.add("#18FFFF");
        colors.add("#00E5FF");
        colors.add("#00B8D4");

        // TEAL
        colors.add("#A7FFEB");
        colors.add("#64FFDA");
        colors.add("#1DE9B6");
        colors.add("#00BFA5");

        // GREEN
        colors.add("#B9F6CA");
        colors.add("#69F0AE");
        colors.add("#00E676");
        colors.add("#00C853");

        // LIGHT GREEN
        colors.add("#CCFF90");
        colors.add("#B2FF59");
        colors.add("#76FF03");
        colors.add("#64DD17");

        // LIME
        colors.add("#F4FF81");
        colors.add("#EEFF41");
        colors.add("#C6FF00");
        colors.add("#AEEA00");

        // YELLOW
        colors.add("#FFFF8D");
        colors.add("#FFFF00");
        colors.add("#FFEA00");
        colors.add("#FFD600");

        // AMBER
        colors.add("#FFE57F");
        colors.add("#FFD740");
        colors.add("#FFC400");
        colors.add("#FFAB00");

        // ORANGE
        colors.add("#FFD180");
        colors.add("#FFAB40");
        colors.add("#FF9100");
        colors.add("#FF6D00");

        // DEEP ORANGE
        colors.add("#FF9E80");
        colors.add("#FF6E40");
        colors.add("#FF3D00");
        colors.add("#DD2C00");

        // BLACK


        colors.add("#000000");

        // The list holds 66 strings: white, 64 group shades, and black at index 65, each in
        // #RRGGBB form with no alpha part.
        return colors;
    }
}
