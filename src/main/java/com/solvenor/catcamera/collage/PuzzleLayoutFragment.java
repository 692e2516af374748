/*
 * Shows the puzzle layouts that fit a given number of pictures in a two-row grid that scrolls
 * sideways, and passes the user's pick to the hosting activity. The piece count arrives in the
 * arguments from newInstance, or from the saved state after recreation, and onCreate reads it.
 * onViewCreated then builds the adapter over the shared layouts list and calls loadLayouts.
 * loadLayouts builds the items on an io thread and hands them to showLayouts on the main thread,
 * which swaps them into the shared list. The item at selectedPosition is the one flagged as
 * selected.
 */
package com.solvenor.catcamera.collage;

import com.solvenor.catcamera.R;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.xiaopo.flying.puzzle.PuzzleLayout;



import java.util.ArrayList;
import java.util.List;

import puzzle.PuzzleLayoutItem;
import puzzle.PuzzleLayoutProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PuzzleLayoutFragment extends BaseFragment {
    public final static String POSITION_LAYOUT_SELECT_KEY = "position_layout_select";
    public final static String PIECE_COUNT_KEY = "piece_count";
    /**
     * The adapter holds this same list instance, so its contents are replaced in place and the
     * field is never reassigned.
     */
    public final List<PuzzleLayoutItem> layouts = new ArrayList<>();
    public RecyclerView recyclerView;
    public PuzzleAdapter adapter;
    public int pieceCount;
    /**
     * Index of the layout flagged as selected when items are built. It defaults to the first
     * layout and is kept across recreation through the saved state.
     */
    public int selectedPosition = 0;

    /**
     * Stays null unless the host context implements the interface; initViews hands it to the
     * adapter either way.
     */
    public PuzzleAdapter.OnPuzzleSelectedListener listener;

    /**
     * get an instance of PuzzleLayoutFragment
     *
     * @param pieceCount the number of pictures the layouts hold
     * @return fragment
     */
    public static PuzzleLayoutFragment newInstance(int pieceCount) {
        // The piece count goes into the arguments, and onCreate reads it back from there.
        Bundle args = new Bundle();
        args.putInt(PIECE_COUNT_KEY, pieceCount);
        PuzzleLayoutFragment fragment = new PuzzleLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PuzzleAdapter.OnPuzzleSelectedListener) {
            this.listener = (PuzzleAdapter.OnPuzzleSelectedListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment finds its arguments cleared, and both fields in its saved state.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            if (state.containsKey(PIECE_COUNT_KEY)) {
                // pieceCount stays 0 when the key is absent. The default of 1 applies only when
                // the key is present but holds no int.
                pieceCount = state.getInt(PIECE_COUNT_KEY, 1);
            }
            if (state.containsKey(POSITION_LAYOUT_SELECT_KEY)) {
                selectedPosition = state.getInt(POSITION_LAYOUT_SELECT_KEY, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PIECE_COUNT_KEY, pieceCount);
        outState.putInt(POSITION_LAYOUT_SELECT_KEY, selectedPosition);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_puzzle_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are cleared once onCreate has read them; the saved state keeps both fields.
        if (getArguments() != null) {
            getArguments().clear();
        }
        initViews(view);
        // initViews must run first, because showLayouts notifies the adapter that initViews
        // creates.
        loadLayouts(pieceCount);
    }

    /**
     * fill the layout list and refresh the adapter on the UI thread
     */
    public final void populateLayouts(int pieceCount) {
        // Runs on the calling thread and appends after any items already in the list. It flags
        // index 0 rather than selectedPosition, and no refresh is posted while no activity is
        // attached.
        List<PuzzleLayout> puzzleLayouts = PuzzleLayoutProvider.getLayouts(pieceCount);
        for (int i = 0; i < puzzleLayouts.size(); i++) {
            layouts.add(new PuzzleLayoutItem(puzzleLayouts.get(i), i == 0));
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshAdapter());
        }
    }

    public final Single<List<PuzzleLayoutItem>> createLayoutSource(int pieceCount) {
        // Nothing is built until subscription, and then it runs on the subscribing scheduler,
        // which loadLayouts sets to io.
        return Single.create(emitter -> {
            emitLayouts(pieceCount, emitter);
        });
    }

    public final void loadLayouts(int pieceCount) {
        // The subscription is handed to the base fragment's addDisposable. The work runs on io,
        // and the result is observed on the main thread so that showLayouts can touch the adapter.
        addDisposable(createLayoutSource(pieceCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLayouts)
        );
    }

    public final void refreshAdapter() {
        // Skips the notify while the fragment is not added to an activity.
        if (isAdded()) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void emitLayouts(int pieceCount, SingleEmitter<List<PuzzleLayoutItem>> emitter) throws Throwable {
        // The list is built locally so the shared list is not touched from the io thread. For
        // example, with four layouts and selectedPosition 2, only the third item is flagged.
        List<PuzzleLayoutItem> layouts = new ArrayList<>();
        List<PuzzleLayout> puzzleLayouts = PuzzleLayoutProvider.getLayouts(pieceCount);
        for (int i = 0; i < puzzleLayouts.size(); i++) {
            layouts.add(new PuzzleLayoutItem(puzzleLayouts.get(i), i == selectedPosition));
        }
        emitter.onSuccess(layouts);
    }

    public final void showLayouts(List<PuzzleLayoutItem> puzzleLayouts) throws Throwable {
        // Clearing and then adding keeps the list instance the adapter holds, rather than handing
        // it a new one.
        layouts.clear();
        layouts.addAll(puzzleLayouts);
        adapter.notifyDataSetChanged();
    }

    public void refreshItem(int pos) {
        // Rebinds only the row at pos, which must be a valid index into layouts.
        adapter.notifyItemChanged(pos);
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_puzzle_layouts);
        adapter = new PuzzleAdapter(getContext(), layouts);
        adapter.setListener(listener);
        // A span of 2 with horizontal orientation gives two rows that scroll sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
}
