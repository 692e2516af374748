package com.solvenor.catcamera.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import e.o0_2;

import e.q0_2;

import java.util.ArrayList;
import java.util.List;

import puzzle.PuzzleLayoutItem;
import puzzle.PuzzleLayoutProvider;

import wa.w0_2;
import wa.y0_2;

/**
 * Shows puzzle layouts for one piece count in a two-row horizontal grid. Selections go to the host
 * activity, but only if it implements the listener.
 */
public class PuzzleLayoutFragment extends BaseFragment {
    public final static String POSITION_LAYOUT_SELECT_KEY = "position_layout_select";
    public final static String PIECE_COUNT_KEY = "piece_count";
    public final List<PuzzleLayoutItem> layouts = new ArrayList<>();
    public RecyclerView recyclerView;
    public PuzzleAdapter adapter;
    public int pieceCount;
    public int selectedPosition = 0;

    public PuzzleAdapter.OnPuzzleSelectedListener listener;

    /**
     * get an instance of PuzzleLayoutFragment
     *
     * @return fragment
     */
    public static PuzzleLayoutFragment newInstance() {
        return new PuzzleLayoutFragment();
    }

    @Override
    public void onAttach(@o0_2 Context context) {
        super.onAttach(context);
        // The listener is only set when the host implements the interface. Otherwise it stays null
        // and the adapter gets null.
        if (context instanceof PuzzleAdapter.OnPuzzleSelectedListener) {
            this.listener = (PuzzleAdapter.OnPuzzleSelectedListener) context;
        }
    }

    @Override
    public void onCreate(@q0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each field is only overwritten when its key is present. Absent keys keep the
            // defaults of 0 for both fields.
            if (getArguments().containsKey(PIECE_COUNT_KEY)) {
                pieceCount = getArguments().getInt(PIECE_COUNT_KEY, 1);
            }
            if (getArguments().containsKey(POSITION_LAYOUT_SELECT_KEY)) {
                selectedPosition = getArguments().getInt(POSITION_LAYOUT_SELECT_KEY, 0);
            }
        }
    }

    @Override
    public View onCreateView(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup container, @q0_2 Bundle savedInstanceState) {
        return inflater.inflate(com.solvenor.catcamera.AppResources.LayoutRes.fragment_puzzle_layout, container, false);
    }

    @Override
    public void onViewCreated(@o0_2 View view, @q0_2 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are cleared once onCreate has read them, so any later read of them finds no
        // keys.
        if (getArguments() != null) {
            getArguments().clear();
        }
        // initViews must run before loadLayouts, because showLayouts calls notifyDataSetChanged on
        // the adapter it creates.
        initViews(view);
        loadLayouts(pieceCount);
    }

    /**
     * fill the layout list and refresh the adapter on the UI thread
     */
    public final void  populateLayouts(int pieceCount) {
        List<PuzzleLayout> puzzleLayouts = PuzzleLayoutProvider.getLayouts(pieceCount);
        for (int i = 0; i < puzzleLayouts.size(); i++) {
            layouts.add(new PuzzleLayoutItem(puzzleLayouts.get(i), i == 0));
        }
        if (getActivity() != null) {
            // Runs posted to the UI thread, so the fragment may be detached by then;
            // refreshAdapter checks isAdded.
            getActivity().runOnUiThread(() -> refreshAdapter());
        }
    }

    public final w0_2<List<PuzzleLayoutItem>> createLayoutSource(int pieceCount) {
        return w0_2.S(emitter -> {
            emitLayouts(pieceCount, emitter);
        });
    }

    public final void loadLayouts(int pieceCount) {
        addDisposable(createLayoutSource(pieceCount)
                .P1(yb.b_2.e())
                .i1(ua.c_2.g())
                .L1(this::showLayouts)
        );
    }

    public final void refreshAdapter() {
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the item at selectedPosition is marked. If selectedPosition is beyond the list, no item
     * is marked.
     */
    public final void emitLayouts(int pieceCount, y0_2<List<PuzzleLayoutItem>> emitter) throws Throwable {
        List<PuzzleLayoutItem> layouts = new ArrayList<>();
        List<PuzzleLayout> puzzleLayouts = PuzzleLayoutProvider.getLayouts(pieceCount);
        for (int i = 0; i < puzzleLayouts.size(); i++) {
            layouts.add(new PuzzleLayoutItem(puzzleLayouts.get(i), i == selectedPosition));
        }
        emitter.onSuccess(layouts);
    }

    /**
     * Contents are replaced in place rather than swapping the list, because the adapter holds this
     * same list instance.
     */
    public final void showLayouts(List<PuzzleLayoutItem> puzzleLayouts) throws Throwable {
        layouts.clear();
        layouts.addAll(puzzleLayouts);
        adapter.notifyDataSetChanged();
    }

    /**
     * pos must be a valid index into layouts.
     */
    public void refreshItem(int pos) {
        adapter.notifyItemChanged(pos);
    }

    public final void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(com.solvenor.catcamera.AppResources.IdRes.rv_puzzle_layouts);
        adapter = new PuzzleAdapter(getContext(), layouts);
        adapter.setListener(listener);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
}
