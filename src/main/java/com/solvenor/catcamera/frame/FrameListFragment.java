/*
 * Shows a fixed list of frames in a vertical grid whose column count comes from the arguments.
 * newInstance puts the list and span into the arguments, and onCreate reads them from there, or
 * from the saved state after recreation. onCreateView builds a FrameAdapter over that list and
 * gives it the host's listener when the host implements the interface. refreshAdapter rebinds only
 * the cell that was selected last.
 */
package com.solvenor.catcamera.frame;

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

import com.solvenor.catcamera.frame.models.Frame;


import java.util.ArrayList;

public class FrameListFragment extends BaseFragment {
    public static final String FRAME_LIST_KEY = "frame_list";
    public static final String SPAN_COUNT_KEY = "span_count";
    public RecyclerView recyclerView;
    public int spanCount;
    /**
     * Null when the key is absent, in which case the adapter shows zero items.
     */
    public ArrayList<Frame> frames;
    public FrameAdapter adapter;
    public FrameAdapter.OnFrameSelectedListener listener;

    /**
     * get a instance of FrameListFragment
     *
     * @param frames the list of frame
     */
    public static FrameListFragment newInstance(ArrayList<Frame> frames, int spanCount) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(FRAME_LIST_KEY, frames);
        args.putInt(SPAN_COUNT_KEY, spanCount);
        FrameListFragment fragment = new FrameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FrameAdapter.OnFrameSelectedListener) {
            // The activity becomes the adapter's click listener only when it implements the
            // interface.
            this.listener = (FrameAdapter.OnFrameSelectedListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment finds its arguments cleared, and the list and span in its saved state.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            frames = state.getParcelableArrayList(FRAME_LIST_KEY);
            // Falls back to three columns when no span was stored.
            spanCount = state.getInt(SPAN_COUNT_KEY, 3);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that recreation does not depend on the arguments, which
        // onViewCreated clears.
        outState.putParcelableArrayList(FRAME_LIST_KEY, frames);
        outState.putInt(SPAN_COUNT_KEY, spanCount);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frame_list, container, false);
        recyclerView = view.findViewById(R.id.rv_frames);
        adapter = new FrameAdapter(getContext(), frames);
        if (listener != null) {
            // With no listener set, clicks on cells have no effect.
            adapter.setListener(listener);
        }
        recyclerView.setAdapter(adapter);
        // The default orientation is vertical, so spanCount is the number of columns. For example,
        // span 3 with 7 frames gives three rows, with one cell in the last. GridLayoutManager
        // rejects a span below 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are cleared after onCreate read them; the saved state keeps the list and span.
        if (getArguments() != null){
            getArguments().clear();
        }
    }

    public void refreshAdapter(){
        // Valid only after onCreateView has created the adapter.
        adapter.refreshSelected();
    }
}
