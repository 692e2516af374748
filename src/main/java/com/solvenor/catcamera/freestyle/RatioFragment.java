/*
 * Shows the aspect ratios from AspectRatioAdapter in a horizontal list and passes the user's
 * choice to the host through RatioListener. Nothing happens unless the host activity implements
 * that interface. Position 0 maps to onRatioReset; every other position is looked up in the
 * adapter and sent as its x and y parts.
 */
package com.solvenor.catcamera.freestyle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenor.catcamera.R;

import base.BaseFragment;
import ratio.AspectRatio;
import ratio.AspectRatioAdapter;
import ratio.AspectRatioListener;

/**
 * The canvas ratios: the free one resets the canvas, any other gives the host its width and
 * height parts.
 */
public class RatioFragment extends BaseFragment implements AspectRatioListener {
    private RatioListener listener;
    private AspectRatioAdapter adapter;

    public static RatioFragment newInstance() {
        return new RatioFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof RatioListener) {
            listener = (RatioListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so it is cast and returned directly.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_ratio, container, false);
        adapter = new AspectRatioAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onAspectRatioSelected(int pos) {
        // Without a host listener, a selection does nothing.
        if (listener == null) {
            return;
        }
        if (pos == 0) {
            listener.onRatioReset();
        } else {
            // For example, an item whose ratio parts are 16 and 9 results in onRatioSelected(16,
            // 9).
            AspectRatio ratio = adapter.getItem(pos);
            listener.onRatioSelected(ratio.getRatioX(), ratio.getRatioY());
        }
    }

    public interface RatioListener {
        void onRatioSelected(int width, int height);

        void onRatioReset();
    }
}
