/*
 * Builds a grid puzzle layout by giving the shared strip builder the same cell count for every
 * row.
 */
package basic;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.Arrays;

import puzzle.PuzzleLayoutProvider;

/**
 * A grid: equal rows of equal cells.
 */
public class BasicLayout extends PuzzleLayout {
    private final int basicType;

    public BasicLayout(int basicType, int rows, int columns) {
        this.basicType = basicType;
        // For example, 2 rows and 3 columns give counts {3, 3}: two horizontal strips of three
        // cells each.
        int[] counts = new int[rows];
        Arrays.fill(counts, columns);
        PuzzleLayoutProvider.addStrips(this, false, 0, counts);
    }

    public int getBasicType() {
        return basicType;
    }
}
