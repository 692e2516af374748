/*
 * Provides a slider for the collage border value. It is created with a starting value stored in
 * its arguments and puts the SeekBar at that value. Every later change of progress goes to the
 * hosting context if that context implements BorderListener. Once the view exists the arguments
 * are cleared, so if the system recreates this fragment, onCreate reads the default 0 instead of
 * the original value.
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


public class BorderFragment extends BaseFragment {

    public static final String BORDER_KEY = "border_key";

    private SeekBar seekBar;
    private int border;

    private BorderListener listener;

    /**
     * The value travels in the arguments bundle, so it is read back in onCreate rather than kept
     * in a constructor field.
     */
    public static BorderFragment newInstance(int border) {
        Bundle bundle = new Bundle();
        bundle.putInt(BORDER_KEY, border);
        BorderFragment fragment = new BorderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement BorderListener leaves listener null, and slider changes
        // are then dropped.
        if (context instanceof BorderListener) {
            listener = (BorderListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            border = getArguments().getInt(BORDER_KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border, container, false);

        seekBar = view.findViewById(R.id.seek_border);
        // The progress is set before the change listener is attached, so the starting value is not
        // echoed back to the host as a change.
        seekBar.setProgress(border);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener!=null) {
                    listener.onBorderChanged(progress);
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
            // Clearing the shared bundle means that a later onCreate for this fragment finds no
            // BORDER_KEY and falls back to 0.
            getArguments().clear();
        }

    }

    public interface BorderListener{
        void onBorderChanged(int border);
    }
}
