/*
 * Lists overlays parsed from the stored overlay JSON and forwards overlay picks, alpha changes and
 * clears to the host as an OverlayListener. The alpha value lives only in the slider itself, and
 * each pick resends it so a new overlay takes the current alpha. Download notifications rebind the
 * matching row through the adapter's list.
 */
package com.solvenor.catcamera.frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.frame.models.Overlay;

import java.util.List;

import app.data.AppSettings;
import base.BaseFragment;

/**
 * The overlays of the overlay JSON, an alpha slider (0 to 255) and a clear button. A picked
 * overlay is shown at the slider's alpha.
 */
public class OverlayFragment extends BaseFragment implements OverlayAdapter.OnOverlayClickListener {
    private OverlayAdapter adapter;
    private SeekBar alphaBar;
    /**
     * Null when the host does not implement OverlayListener, in which case picks, slider moves and
     * clears are dropped.
     */
    private OverlayListener listener;

    public static OverlayFragment newInstance() {
        return new OverlayFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OverlayListener) {
            listener = (OverlayListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay, container, false);
        adapter = new OverlayAdapter(getContext());
        adapter.setListener(this);
        // Gson returns null for a null or empty stored string, and then setOverlays is skipped.
        List<Overlay> overlays = new Gson().fromJson(AppSettings.getOverlayJson(), new TypeToken<List<Overlay>>() {
        }.getType());
        if (overlays != null) {
            adapter.setOverlays(overlays);
        }
        RecyclerView list = view.findViewById(R.id.rv_overlays);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        alphaBar = view.findViewById(R.id.seek_overlay_alpha);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onOverlayAlphaChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.btn_clear_overlay).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOverlayCleared();
            }
        });
        return view;
    }

    @Override
    public void onOverlayClick(int position) {
        if (listener != null) {
            listener.onOverlaySelected(adapter.getOverlay(position));
            // Sends the slider's current value right after the pick, so with the slider at 128 the
            // new overlay appears at alpha 128 without the bar being touched.
            listener.onOverlayAlphaChanged(alphaBar.getProgress());
        }
    }

    /** The overlay's file is now on the device, so its lock goes. */
    public void notifyOverlayDownloaded(Overlay overlay) {
        if (adapter != null) {
            // The row index comes from indexOf on the adapter's own list, so the argument must
            // match one of its overlays by equals.
            adapter.notifyItemChanged(adapter.getOverlays().indexOf(overlay));
        }
    }

    public interface OverlayListener {
        void onOverlaySelected(Overlay overlay);

        void onOverlayAlphaChanged(int alpha);

        void onOverlayCleared();
    }
}
