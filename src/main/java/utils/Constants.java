package utils;

import com.elrelin.photoglittereffects.R;

/**
 * The glitter icons of the glitter tab, in their order.
 */
public class Constants {
    public static final int[] GLITTER_ICONS = {R.drawable.glitter_gold, R.drawable.glitter_pink,
            R.drawable.glitter_blue, R.drawable.glitter_silver};
}
