/*
 * Panel for the cards' border. A slider reports each width change at once, a button asks the host
 * to open the colour wheel, and a palette child fragment reports colours through this panel. The
 * host gets all of these through BorderListener, which it must implement; if the attached context
 * does not implement it, every event is dropped.
 */
package com.solvenor.catcamera.freestyle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;

import app.editor.panels.ColorPickerFragment;
import base.BaseFragment;

/**
 * The cards' border: its width, a palette colour (clear gives back white) or one from the colour
 * wheel.
 */
public class BorderFragment extends BaseFragment implements ColorPickerFragment.ColorPickerListener {
    /**
     * This is the host activity, set only when it implements BorderListener; otherwise it stays
     * null, so each callback checks it first.
     */
    private BorderListener listener;

    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BorderListener) {
            listener = (BorderListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_style_border, container, false);
        ((SeekBar) view.findViewById(R.id.seek_border_width)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // This fires on every step of a drag, not only on release, so the host sees
                    // the width change live; the value is the raw slider progress.
                    listener.onBorderWidthChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.btn_color_wheel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickBorderColor();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commitNow runs the transaction before it returns, so the palette is already in place
        // under color_container when its listener is set.
        ColorPickerFragment palette = ColorPickerFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.color_container, palette).commitNow();
        palette.listener = this;
    }

    @Override
    public void onColorSelected(String color) {
        if (listener != null) {
            listener.onBorderColorSelected(color);
        }
    }

    @Override
    public void onClearSelected() {
        onColorSelected("#FFFFFF");
    }

    public interface BorderListener {
        void onBorderRadiusChanged(float scale);

        void onBorderColorSelected(String color);

        void onBorderWidthChanged(int size);

        void onPickBorderColor();
    }
}
