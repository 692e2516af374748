/*
 * Provides a slider for the collage corner value. It follows the same pattern as BorderFragment:
 * the starting value comes in the arguments, the SeekBar is set to it, and each progress change
 * goes to the host through CornerListener when the host implements it. The arguments are cleared
 * after the view is created, so a recreated instance starts from 0.
 */
package com.solvenor.catcamera.collage;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.solvenor.catcamera.R;

import base.BaseFragment;


public class CornerFragment extends BaseFragment {

    public static final String CORNER_KEY = "corner_key";

    private SeekBar seekBar;
    private int corner;

    private CornerListener listener;

    /**
     * Stores the starting corner value under CORNER_KEY in the fragment arguments for onCreate to
     * read.
     */
    public static CornerFragment newInstance(int corner) {
        Bundle bundle = new Bundle();
        bundle.putInt(CORNER_KEY, corner);
        CornerFragment fragment = new CornerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only wired when the attached context implements CornerListener;
        // otherwise changes are ignored.
        if (context instanceof CornerListener) {
            listener = (CornerListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0, which is also what happens after onViewCreated has cleared
            // the bundle.
            corner = getArguments().getInt(CORNER_KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_corner, container, false);

        seekBar = view.findViewById(R.id.seek_corner);
        // Setting the progress before attaching the listener keeps the host from receiving the
        // initial value as a change.
        seekBar.setProgress(corner);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is forwarded, whether it comes from the user's drag or from code,
                // since fromUser is ignored.
                if (listener!=null) {
                    listener.onCornerChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // After this, the saved arguments no longer hold the original value, so a restored
            // fragment does not restore it.
            getArguments().clear();
        }
    }

    public interface CornerListener{
        void onCornerChanged(int corner);
    }
}
