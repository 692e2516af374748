package puzzle;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

import basic.BasicLayout;
import basic.NestedLayout;
import basic.SplitLayout;
import framed.FramedLayout;
import tiled.TiledLayout;

/**
 * The collage layouts. Each has an id, which its family's type getter returns, so that
 * getLayout(id) builds it again. A shape layout holds one picture (over its blurred copy), any
 * other one picture per area.
 */
public class PuzzleLayoutProvider {
    private static final int MAX_ID = 110;

    /** New layouts for that many pictures; the first is the default. */
    public static List<PuzzleLayout> getLayouts(int pieceCount) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int id = 1; id <= MAX_ID; id++) {
            PuzzleLayout layout = getLayout(id);
            if (layout != null && (layout instanceof ShapeLayouts.ShapeLayout ? 1 : layout.getAreaCount()) == pieceCount) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    /** A new layout with that id, or null when there is none. */
    public static PuzzleLayout getLayout(int id) {
        switch (id) {
            case 1: return new BasicLayout(id, 1, 2);
            case 2: return new BasicLayout(id, 2, 1);
            case 3: return new BasicLayout(id, 1, 3);
            case 4: return new BasicLayout(id, 2, 2);
            case 5: return new BasicLayout(id, 2, 3);
            case 6: return new BasicLayout(id, 3, 2);
            case 7: return new BasicLayout(id, 2, 4);
            case 8: return new BasicLayout(id, 3, 3);
            case 21: return new SplitLayout(id, false, 2);
            case 22: return new SplitLayout(id, true, 2);
            case 23: return new SplitLayout(id, false, 3);
            case 24: return new SplitLayout(id, true, 3);
            case 25: return new SplitLayout(id, false, 4);
            case 26: return new SplitLayout(id, true, 5);
            case 41: return new NestedLayout(id, 2, 3);
            case 42: return new NestedLayout(id, 3, 4);
            case 43: return new NestedLayout(id, 2, 3, 2);
            case 44: return new NestedLayout(id, 3, 2, 3);
            case 45: return new NestedLayout(id, 2, 3, 4);
            case 61: return new FramedLayout(id, 1, 2);
            case 62: return new FramedLayout(id, 2, 2);
            case 63: return new FramedLayout(id, 2, 3);
            case 81: return new TiledLayout(id, 2, 1);
            case 82: return new TiledLayout(id, 1, 2, 1);
            case 83: return new TiledLayout(id, 2, 3);
            case 84: return new TiledLayout(id, 3, 2, 3);
            case 85: return new TiledLayout(id, 2, 3, 2, 2);
            case ShapeLayouts.CIRCLE:
            case ShapeLayouts.HEART:
            case ShapeLayouts.DIAMOND:
                return new ShapeLayouts.ShapeLayout(id);
            default: return null;
        }
    }

    /**
     * Equal strips (rows, or columns when columns is set) inside the margin, strip i split into
     * counts[i] equal cells.
     */
    public static void addStrips(PuzzleLayout layout, boolean columns, float margin, int... counts) {
        float strip = (1 - 2 * margin) / counts.length;
        for (int i = 0; i < counts.length; i++) {
            float cell = (1 - 2 * margin) / counts[i];
            for (int j = 0; j < counts[i]; j++) {
                float across = margin + i * strip;
                float along = margin + j * cell;
                layout.addArea(columns ? new RectF(across, along, across + strip, along + cell)
                        : new RectF(along, across, along + cell, across + strip));
            }
        }
    }
}
