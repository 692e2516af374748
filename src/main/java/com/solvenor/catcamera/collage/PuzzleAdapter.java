/*
 * A RecyclerView adapter that shows each PuzzleLayoutItem as a SquarePuzzleView preview. The
 * preview sits inside a frame that is red for the selected item and black for the others. Only one
 * item is selected at a time: selectedIndex follows the one item whose flag is true, starting at
 * the first flagged item, or 0 if none is flagged. Tapping an unselected item clears the old flag,
 * redraws the old row and flags the new one. It then gives the listener the item's layout, a type
 * number read from the layout's concrete class, and the position.
 */
package com.solvenor.catcamera.collage;

import androidx.annotation.NonNull;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solvenor.catcamera.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;


import java.util.List;

import puzzle.PuzzleLayoutItem;

import basic.BasicLayout;
import basic.NestedLayout;
import basic.SplitLayout;

import framed.FramedLayout;

import tiled.TiledLayout;

public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PuzzleViewHolder> {
    private List<PuzzleLayoutItem> layouts;
    private int selectedIndex;
    private Context context;

    /**
     * The list reference itself is kept, so setSelected calls made here change the caller's item
     * objects.
     */
    public PuzzleAdapter(Context context, List<PuzzleLayoutItem> list) {
        this.context = context;
        this.layouts = list;
        selectedIndex = findSelectedIndex();
    }

    /**
     * Returns the first flagged index, e.g. flags [false, true, true] give 1; with no flags or an
     * empty list it returns 0.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < this.layouts.size(); i++) {
            if (this.layouts.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public PuzzleViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_puzzle, parent, false);
        return new PuzzleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PuzzleViewHolder holder,
                                 int position) {
        holder.onBind();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return layouts == null ? 0 : layouts.size();
    }

    public PuzzleLayout getLayout(int index) {
        // An index at or past the end returns null rather than throwing.
        return index >= layouts.size() ? null : layouts.get(index).getPuzzleLayout();
    }


    public class PuzzleViewHolder extends RecyclerView.ViewHolder {

        private SquarePuzzleView puzzleView;
        private FrameLayout selectionFrame;

        public PuzzleViewHolder(View view) {
            super(view);
            initViews(view);
            puzzleView.setOnClickListener(v -> onItemClick());
            puzzleView.setNeedDrawLine(true);
            puzzleView.setNeedDrawOuterLine(true);
            // With touch disabled the preview pieces cannot be moved; the preview only displays
            // the layout and reports clicks.
            puzzleView.setTouchEnable(false);
        }

        private void initViews(View view) {
            puzzleView = view.findViewById(R.id.puzzle_view);
            selectionFrame = view.findViewById(R.id.frame_selection);
        }

        public void onItemClick() {

            int position = this.getAdapterPosition();
            // Taps on the already-selected item are ignored, and so are all taps while
            // selectedIndex lies outside the list; e.g. with selectedIndex 2, tapping position 5
            // unflags row 2, redraws it, and makes 5 the selection.
            if (position != selectedIndex && !(selectedIndex >= layouts.size())) {
                //update item
                layouts.get(selectedIndex).setSelected(false);
                notifyItemChanged(selectedIndex);

                selectedIndex = position;
                layouts.get(selectedIndex).setSelected(true);
                // This holder's frame is painted red directly, without waiting for a rebind.
                selectionFrame.setBackgroundColor(
                        context.getResources().getColor(android.R.color.holo_red_light));
                PuzzleLayout puzzleLayout = layouts.get(position).getPuzzleLayout();
                // The selection has already moved at this point, so an item with no layout becomes
                // selected without the listener being told.
                if (puzzleLayout == null) {
                    return;
                }
                if (listener != null) {
                    // The type stays 0 for a layout that is none of the five classes; the checks
                    // run in order and the first match wins.
                    int puzzleLayoutType = 0;
                    if (puzzleLayout instanceof TiledLayout) {
                        puzzleLayoutType = ((TiledLayout) puzzleLayout).getTileType();
                    } else if (puzzleLayout instanceof FramedLayout) {
                        puzzleLayoutType = ((FramedLayout) puzzleLayout).getFrameType();
                    } else if (puzzleLayout instanceof BasicLayout) {
                        puzzleLayoutType = ((BasicLayout) puzzleLayout).getBasicType();
                    } else if (puzzleLayout instanceof SplitLayout) {
                        puzzleLayoutType = ((SplitLayout) puzzleLayout).getSplitType();
                    } else if (puzzleLayout instanceof NestedLayout) {
                        puzzleLayoutType = ((NestedLayout) puzzleLayout).getNestType();
                    }
                    listener.onPuzzleSelected(puzzleLayout, puzzleLayoutType, position);
                }
            }

        }

        void onBind() {
            // The item is looked up by getAdapterPosition rather than by the position passed to
            // onBindViewHolder.
            PuzzleLayoutItem puzzleLayout = layouts.get(this.getAdapterPosition());
            if (puzzleLayout != null) {
                puzzleView.setPuzzleLayout(puzzleLayout.getPuzzleLayout());
                if (puzzleLayout.isSelected()) {
                    selectionFrame.setBackgroundColor(
                            context.getResources().getColor(android.R.color.holo_red_light));
                } else {
                    selectionFrame.setBackgroundColor(
                            context.getResources().getColor(android.R.color.black));
                }
            }
        }
    }


    /**
     * Stays null until setListener is called; until then taps only change the selection.
     */
    private OnPuzzleSelectedListener listener;

    public void setListener(OnPuzzleSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPuzzleSelectedListener {
        void onPuzzleSelected(PuzzleLayout puzzleLayout, int puzzleLayoutType, int itemIndex);
    }
}
