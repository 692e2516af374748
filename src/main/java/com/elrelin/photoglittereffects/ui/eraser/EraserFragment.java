/*
 * Shows the eraser panel and forwards its two controls to the host activity: a clear-all button
 * and a brush-size seek bar. onAttach stores the host as the EraserListener. onCreateView then
 * inflates the layout, binds the views and wires both controls to that listener, so attachment
 * must happen before any touch arrives.
 */
package com.elrelin.photoglittereffects.ui.eraser;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrelin.photoglittereffects.R;

/**
 * Eraser controls panel. It reports clear-all and brush-size changes to the host through
 * EraserListener.
 */
public class EraserFragment extends Fragment {
    public EraserListener callback;
    @BindView(R.id.btnClearAll) public ImageView btnClearAll;
    @BindView(R.id.seekBarSizeEraser) public SeekBar seekBarSizeEraser;

    public static EraserFragment newInstance() {
        return new EraserFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement EraserListener. Otherwise callback stays null, and the listeners
        // below call it without a check.
        if (context instanceof EraserListener) {
            this.callback = (EraserListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_eraser, container, false);
        // Binding fills btnClearAll and seekBarSizeEraser. The listener setup below dereferences
        // both, so it must come after this call.
        ButterKnife.bind(this, layout);
        btnClearAll.setOnClickListener(v -> callback.onClearRequested());
        seekBarSizeEraser.setMax(100);
        // The starting size of 25 on a 0..100 scale is set before the change listener exists, so
        // the host is never told about it and has to start from the same size itself.
        seekBarSizeEraser.setProgress(25);
        seekBarSizeEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every progress change, from user drags and from code alike, because
                // fromUser is ignored; size arrives in the range 0..100.
                callback.onEraserSizeChanged(progress);
            }
        });
        return layout;
    }

    /**
     * Contract the host activity implements to receive the panel's size and clear events.
     */
    public interface EraserListener {
        void onEraserSizeChanged(int size);

        void onClearRequested();
    }
}
