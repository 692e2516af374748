/*
 * Builds rows of equal cells inside an 8% margin on every side, and keeps the frame type it was
 * made with.
 */
package framed;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.Arrays;

import puzzle.PuzzleLayoutProvider;

/**
 * A grid inside a wide margin that frames it.
 */
public class FramedLayout extends PuzzleLayout {
    private static final float MARGIN = 0.08f;
    private final int frameType;

    public FramedLayout(int frameType, int rows, int columns) {
        this.frameType = frameType;
        // There is one entry per row, each holding columns; for example, 2 rows by 3 gives {3, 3},
        // which is six areas.
        int[] counts = new int[rows];
        Arrays.fill(counts, columns);
        PuzzleLayoutProvider.addStrips(this, false, MARGIN, counts);
    }

    public int getFrameType() {
        return frameType;
    }
}
