package com.solvenor.catcamera.frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentTransaction;

import base.BaseFragment;

import e.o0_2;
import e.q0_2;

import app.editor.panels.FrameTabFragment;

/**
 * Opacity seek bar above a nested FrameTabFragment built with 1 in the child container.
 */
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
    public void onCreate(@q0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0.
            opacity = getArguments().getInt(TRANSPARENT_KEY);
        }
    }

    @Override
    public View onCreateView(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup container, @q0_2 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.solvenor.catcamera.AppResources.LayoutRes.fragment_frame_opacity, container, false);
        seekBar = (SeekBar) view.findViewById(com.solvenor.catcamera.AppResources.IdRes.seek_bar_opacity);
        // A new child fragment is created on every onCreateView, so refreshOverlay always targets
        // the most recent one.
        overlayFragment = FrameTabFragment.newInstance(1);
        FragmentTransaction transaction = getChildFragmentManager().r();
        transaction.C(com.solvenor.catcamera.AppResources.IdRes.fragment_container, overlayFragment);
        transaction.q();

        // Progress is set before the listener is attached, so the initial value does not fire
        // onOpacityChanged.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (listener != null) {
                    listener.onOpacityChanged(i);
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
    public void onViewCreated(@o0_2 View view, @q0_2 Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null){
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
        // Null until the first view has been created.
        if (overlayFragment != null) {
            overlayFragment.refreshCurrentFragment();
        }
    }
}
