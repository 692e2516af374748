/*
 * Builds a horizontal filter list from the filter JSON stored in AppSettings, and the adapter
 * sends taps to the host's OnFilterItemClickListener. The intensity slider sends its progress
 * divided by its max to the host's FilterListener when the finger lifts. The host later calls
 * notifyItemDownloaded and selectItem by list position to refresh or mark items. Both act on the
 * adapter that onCreateView builds.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.filters.FilterItem;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

import app.data.AppSettings;
import base.BaseFragment;
import filters.FilterAdapter;
import filters.OnFilterItemClickListener;

/**
 * The filters of the filter JSON with an intensity slider. A tap on a filter goes to the host's
 * OnFilterItemClickListener; the host selects the item once the filter is applied. The slider
 * reports its value, 0 to 1, when it is let go.
 */
public class FilterFragment extends BaseFragment {
    private FilterAdapter adapter;
    private OnFilterItemClickListener itemListener;
    private FilterListener listener;
    /**
     * This is kept until onCreateView, which hands it to the native library; it must be set before
     * the view is created, or it is never registered.
     */
    private CGENativeLibrary.LoadImageCallback loadImageCallback;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    /** The filters' lookup tables load through this callback while the panel is shown. */
    public void setLoadImageCallback(CGENativeLibrary.LoadImageCallback callback) {
        this.loadImageCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Either interface is optional; if the host lacks one, that field stays null.
        if (context instanceof OnFilterItemClickListener) {
            itemListener = (OnFilterItemClickListener) context;
        }
        if (context instanceof FilterListener) {
            listener = (FilterListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        if (loadImageCallback != null) {
            CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        }
        // Gson returns null for empty or null JSON, and the next line turns that into an empty
        // list, so the adapter always gets a list.
        List<FilterItem> filters = new Gson().fromJson(AppSettings.getFilterJson(), new TypeToken<List<FilterItem>>() {
        }.getType());
        adapter = new FilterAdapter(filters == null ? new ArrayList<>() : filters, itemListener);
        RecyclerView list = view.findViewById(R.id.rv_filters);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        ((SeekBar) view.findViewById(R.id.seek_intensity)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // For example, progress 40 with max 100 gives 0.4. The value is sent only on
                    // release, not during the drag.
                    listener.onFilterIntensityChanged(seekBar.getProgress() / (float) seekBar.getMax());
                }
            }
        });
        return view;
    }

    /** The item's lookup table is now on the device, so its download mark goes. */
    public void notifyItemDownloaded(int position) {
        // Calls made before the view exists are ignored.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void selectItem(int position) {
        // This needs the adapter, so call it only after onCreateView has run.
        adapter.setSelectedPosition(position);
    }

    public interface FilterListener {
        void onFilterIntensityChanged(float value);
    }
}
