/*
 * Shows an opacity seek bar with a nested FrameTabFragment below it, and reports each progress
 * change to the host when the host implements OnOpacityChangeListener. The starting value is read
 * from the TRANSPARENT_KEY argument. newInstance sets no arguments, so for instances it creates
 * opacity stays 0. refreshOverlay passes a refresh on to the nested fragment.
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
import android.widget.SeekBar;

import androidx.fragment.app.FragmentTransaction;

import base.BaseFragment;


import app.editor.panels.FrameTabFragment;

public class FrameOpacityFragment extends BaseFragment {
    public static final String TRANSPARENT_KEY = "transparent";
    public FrameTabFragment overlayFragment;
    public SeekBar seekBar;
    public OnOpacityChangeListener listener;
    public int opacity;

    /**
     * get an instance of FrameOpacityFragment
     *
     * @return FrameOpacityFragment
     */
    public static FrameOpacityFragment newInstance() {
        return new FrameOpacityFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOpacityChangeListener) {
            this.listener = (OnOpacityChangeListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent.
            opacity = getArguments().getInt(TRANSPARENT_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frame_opacity, container, false);
        seekBar = view.findViewById(R.id.seek_bar_opacity);
        // The child fragment manager ties the nested fragment's lifecycle to this fragment. commit
        // is asynchronous, so the nested fragment is not attached as soon as this method returns.
        overlayFragment = FrameTabFragment.newInstance(1);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, overlayFragment);
        transaction.commit();

        // The progress is set before the listener is installed, so the starting value is not
        // reported to the host.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // fromUser is ignored, so changes made in code are forwarded the same way as
                    // drags.
                    listener.onOpacityChanged(progress);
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
        if (getArguments() != null){
            // Clears the arguments once onCreate has read the opacity from them.
            getArguments().clear();
        }
    }

    public interface OnOpacityChangeListener {
        /**
         * callback when opacity changed
         *
         * @param opacity the seek bar progress
         */
        void onOpacityChanged(int opacity);
    }

    public void refreshOverlay() {
        // The nested fragment is null until onCreateView runs, and the call is then a no-op.
        if (overlayFragment != null) {
            overlayFragment.refreshCurrentFragment();
        }
    }
}
