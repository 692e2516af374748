/*
 * Supplies layout data for placing a given number of stickers as a collage: one item width derived
 * from the screen width, and a list of fixed position pairs. Both methods take the same count. For
 * counts 1 to 9 the position list has exactly that many entries, and the width shrinks as the
 * count grows.
 */
package app.data;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;

import app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class CollageLayouts {
    /**
     * The width falls in steps as the count rises; for a screen 1080 wide, 1 gives 720, 2 gives
     * 540, 3 to 6 give 360, and 7 or more give 270.
     */
    public static int getCollageWidth(Context context, int stickerNumber) {
        Point screenSize = DisplayHelper.getInstance(context).getScreenSize();
        switch (stickerNumber) {
            case 1 :
                // Integer division runs before the multiplication, so the result truncates: a
                // width of 1000 gives 333 * 2 = 666, not 667.
                return screenSize.x / 3 * 2;
            case 2 :
                return screenSize.x / 2;

            case 3 :
            case 4 :
            case 5 :
            case 6 :
                return screenSize.x / 3;

            case 7 :
            case 8 :
            case 9 :
                return screenSize.x / 4;

            // Covers counts above 9 as well as 0 and negatives, giving the same quarter width as
            // counts 7 to 9.
            default:
                return screenSize.x / 4;
        }
    }

    /**
     * Builds a new list on each call; each pair holds two fractions, all between 0.2 and 0.8
     * inclusive.
     */
    public static List<Pair<Float, Float>> getCollagePositions(int stickerNumber) {
        List<Pair<Float, Float>> positions = new ArrayList<>();
        switch (stickerNumber) {
            case 1: {
                positions.add(new Pair<>(0.5F, 0.5F));
            }
            break;
            case 2: {
                positions.add(new Pair<>(0.4F, 0.3F));
                positions.add(new Pair<>(0.6F, 0.7F));
            }
            break;
            // Three points on one diagonal, spaced 0.25 apart in both values.
            case 3: {
                positions.add(new Pair<>(0.25F, 0.25F));
                positions.add(new Pair<>(0.5F, 0.5F));
                positions.add(new Pair<>(0.75F, 0.75F));
            }
            break;
            // Corners of a two by two grid, with the first value 0.25 or 0.75 and the second 0.3
            // or 0.7; case 5 repeats these four and adds the centre last.
            case 4: {
                positions.add(new Pair<>(0.25F, 0.3F));
                positions.add(new Pair<>(0.25F, 0.7F));
                positions.add(new Pair<>(0.75F, 0.3F));
                positions.add(new Pair<>(0.75F, 0.7F));
            }
            break;
            case 5: {
                positions.add(new Pair<>(0.25F, 0.3F));
                positions.add(new Pair<>(0.25F, 0.7F));
                positions.add(new Pair<>(0.75F, 0.3F));
                positions.add(new Pair<>(0.75F, 0.7F));
                positions.add(new Pair<>(0.5F, 0.5F));
            }
            break;
            case 6: {
                positions.add(new Pair<>(0.25F, 0.2F));
                positions.add(new Pair<>(0.25F, 0.5F));
                positions.add(new Pair<>(0.25F, 0.8F));
                positions.add(new Pair<>(0.75F, 0.2F));
                positions.add(new Pair<>(0.75F, 0.5F));
                positions.add(new Pair<>(0.75F, 0.8F));
            }
            break;
            // Cases 7 to 9 share a grid whose values come from 0.2, 0.5 and 0.8. All three fill
            // the rows at second value 0.2 and 0.5. In the row at 0.8, case 7 places one centred
            // item, case 8 places two at 0.33 and 0.67, and case 9 places three.
            case 7: {
                positions.add(new Pair<>(0.2F, 0.2F));
                positions.add(new Pair<>(0.5F, 0.2F));
                positions.add(new Pair<>(0.8F, 0.2F));

                positions.add(new Pair<>(0.2F, 0.5F));
                positions.add(new Pair<>(0.5F, 0.5F));
                positions.add(new Pair<>(0.8F, 0.5F));

                positions.add(new Pair<>(0.5F, 0.8F));
            }
            break;
            case 8: {
                positions.add(new Pair<>(0.2F, 0.2F));
                positions.add(new Pair<>(0.5F, 0.2F));
                positions.add(new Pair<>(0.8F, 0.2F));

                positions.add(new Pair<>(0.2F, 0.5F));
                positions.add(new Pair<>(0.5F, 0.5F));
                positions.add(new Pair<>(0.8F, 0.5F));

                positions.add(new Pair<>(0.33F, 0.8F));
                positions.add(new Pair<>(0.67F, 0.8F));
            }
            break;
            case 9: {
                positions.add(new Pair<>(0.2F, 0.2F));
                positions.add(new Pair<>(0.5F, 0.2F));
                positions.add(new Pair<>(0.8F, 0.2F));

                positions.add(new Pair<>(0.2F, 0.5F));
                positions.add(new Pair<>(0.5F, 0.5F));
                positions.add(new Pair<>(0.8F, 0.5F));

                positions.add(new Pair<>(0.2F, 0.8F));
                positions.add(new Pair<>(0.5F, 0.8F));
                positions.add(new Pair<>(0.8F, 0.8F));
            }
            break;


            // Any other count, including 0, returns an empty list.
            default:
        }
        return positions;
    }
}
