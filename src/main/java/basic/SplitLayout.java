package basic;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import puzzle.PuzzleLayoutProvider;

/**
 * One large picture beside a strip of the others: on top of a row, or left of a column.
 */
public class SplitLayout extends PuzzleLayout {
    private final int splitType;

    public SplitLayout(int splitType, boolean columns, int others) {
        this.splitType = splitType;
        PuzzleLayoutProvider.addStrips(this, columns, 0, 1, others);
    }

    public int getSplitType() {
        return splitType;
    }
}
