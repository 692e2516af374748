/*
 * Builds a puzzle layout of horizontal strips whose cell counts are the varargs as given, so
 * rowCounts {1, 2} puts one picture above two.
 */
package basic;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import puzzle.PuzzleLayoutProvider;

/**
 * Rows that hold different numbers of pictures.
 */
public class NestedLayout extends PuzzleLayout {
    private final int nestType;

    public NestedLayout(int nestType, int... rowCounts) {
        this.nestType = nestType;
        PuzzleLayoutProvider.addStrips(this, false, 0, rowCounts);
    }

    public int getNestType() {
        return nestType;
    }
}
