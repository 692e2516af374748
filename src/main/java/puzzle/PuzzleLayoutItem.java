package puzzle;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/**
 * A layout in the layout list, marked when it is the one in use.
 */
public class PuzzleLayoutItem {
    private final PuzzleLayout puzzleLayout;
    private boolean selected;

    public PuzzleLayoutItem(PuzzleLayout puzzleLayout, boolean selected) {
        this.puzzleLayout = puzzleLayout;
        this.selected = selected;
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
