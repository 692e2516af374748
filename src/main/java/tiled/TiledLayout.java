package tiled;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import puzzle.PuzzleLayoutProvider;

/**
 * Columns that hold different numbers of pictures, like tiles.
 */
public class TiledLayout extends PuzzleLayout {
    private final int tileType;

    public TiledLayout(int tileType, int... columnCounts) {
        this.tileType = tileType;
        PuzzleLayoutProvider.addStrips(this, true, 0, columnCounts);
    }

    public int getTileType() {
        return tileType;
    }
}
