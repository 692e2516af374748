/*
 * Shows a horizontal list of stored backgrounds, a child colour palette, and buttons for the
 * colour wheel and a gallery image, and forwards every pick to the host activity as a
 * BackgroundListener. The background list is parsed from AppSettings each time the view is built,
 * and download notifications and row clicks both index into it. The blur section appears only when
 * a blurred bitmap was supplied and the host is also a BlurListener; otherwise its view fields
 * stay null and the public blur methods do nothing. Whether a picture or a colour is applied
 * toggles the slider.
 */
package com.solvenor.catcamera.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.frame.models.Background;

import java.util.ArrayList;
import java.util.List;

import app.data.AppSettings;
import app.data.FrameStateUtils;
import app.editor.panels.ColorPickerFragment;
import base.BaseFragment;

/**
 * The backgrounds of the background JSON (locked until downloaded), the colour palette, the
 * colour wheel and an image from the gallery. The palette's clear gives back the plain white.
 * Made with a blurred photo (a one-picture collage), it also shows that photo, which resets the
 * background to it, and a blur slider, which works while the background is a picture.
 */
public class BackgroundFragment extends BaseFragment implements ColorPickerFragment.ColorPickerListener {
    /**
     * Backs the adapter; row binding, lock refreshes and clicks all read positions from this list.
     */
    private final List<Background> backgrounds = new ArrayList<>();
    private RecyclerView.Adapter<BackgroundHolder> adapter;
    private BackgroundListener listener;
    private Bitmap blurredBitmap;
    private ImageView blurredView;
    private SeekBar blurBar;

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    public static BackgroundFragment newInstanceWithBitmap(Bitmap blurredBitmap) {
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.blurredBitmap = blurredBitmap;
        return fragment;
    }

    /**
     * Updates the preview at once when the blur section is showing; otherwise the bitmap is only
     * kept for the next onCreateView.
     */
    public void setBlurredBitmap(Bitmap blurredBitmap) {
        this.blurredBitmap = blurredBitmap;
        if (blurredView != null) {
            blurredView.setImageBitmap(blurredBitmap);
        }
    }

    /**
     * A picture background can be blurred, so the slider is enabled; onColorApplied disables it
     * for a plain colour.
     */
    public void onImageApplied() {
        if (blurBar != null) {
            blurBar.setEnabled(true);
        }
    }

    public void onColorApplied() {
        if (blurBar != null) {
            blurBar.setEnabled(false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and then every button
        // and row click is ignored.
        if (context instanceof BackgroundListener) {
            listener = (BackgroundListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // Gson returns null for a null or empty stored string, which leaves the list empty rather
        // than failing.
        List<Background> items = new Gson().fromJson(AppSettings.getBackgroundJson(), new TypeToken<List<Background>>() {
        }.getType());
        // Cleared first because onCreateView runs again when the view is recreated, and appending
        // would duplicate every background.
        backgrounds.clear();
        if (items != null) {
            backgrounds.addAll(items);
        }
        adapter = new RecyclerView.Adapter<BackgroundHolder>() {
            @NonNull
            @Override
            public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overlay, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
                Background background = backgrounds.get(position);
                Glide.with(holder.itemView).load(background.getThumb()).into(holder.thumb);
                // The lock shows until FrameStateUtils reports the background's file as
                // downloaded; notifyBackgroundDownloaded rebinds the row to hide it.
                holder.lock.setVisibility(FrameStateUtils.isBackgroundDownloaded(holder.itemView.getContext(), background) ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return backgrounds.size();
            }
        };
        RecyclerView list = view.findViewById(R.id.rv_backgrounds);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_color_wheel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickBackgroundColor();
            }
        });
        view.findViewById(R.id.btn_background_image).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickBackgroundImage();
            }
        });
        // Both conditions are needed: a bitmap to show and a host able to receive reset and blur
        // events.
        if (blurredBitmap != null && getActivity() instanceof BlurListener) {
            BlurListener blurListener = (BlurListener) getActivity();
            view.findViewById(R.id.blur_layout).setVisibility(View.VISIBLE);
            blurredView = view.findViewById(R.id.img_blurred);
            blurredView.setImageBitmap(blurredBitmap);
            // Tapping the blurred photo asks the host to reset the background to it.
            blurredView.setOnClickListener(v -> blurListener.onResetClick());
            blurBar = view.findViewById(R.id.seek_blur);
            blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // The level is sent only on release, as a fraction of the bar: progress 40 with a
                // max of 100 gives 0.4.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    blurListener.onBlurChanged(seekBar.getProgress() / (float) seekBar.getMax());
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ColorPickerFragment palette = ColorPickerFragment.newInstance();
        // commitNow adds the palette synchronously, and its public listener field is then pointed
        // here so palette picks reach onColorSelected and onClearSelected.
        getChildFragmentManager().beginTransaction().replace(R.id.color_container, palette).commitNow();
        palette.listener = this;
    }

    @Override
    public void onColorSelected(String color) {
        if (listener != null) {
            listener.onBackgroundColorSelected(color);
        }
    }

    @Override
    public void onClearSelected() {
        // Clearing the palette is treated as choosing plain white, so the host receives an
        // ordinary colour string.
        onColorSelected("#FFFFFF");
    }

    /** The background's file is now on the device, so its lock goes. */
    public void notifyBackgroundDownloaded(Background background) {
        if (adapter != null) {
            // The row is found with List.indexOf on the parsed list, so the argument must match an
            // element there by equals.
            adapter.notifyItemChanged(backgrounds.indexOf(background));
        }
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView lock;

        BackgroundHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_overlay_thumb);
            lock = itemView.findViewById(R.id.img_lock);
            // The background is looked up at click time from the holder's current adapter
            // position, so a recycled holder reports the row it now shows.
            thumb.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBackgroundSelected(backgrounds.get(getAdapterPosition()));
                }
            });
        }
    }

    /** The blurred photo and the blur slider talk to this, when the host has them. */
    public interface BlurListener {
        void onBlurChanged(float blurLevel);

        void onResetClick();
    }

    public interface BackgroundListener {
        void onBackgroundSelected(Background background);

        void onBackgroundColorSelected(String color);

        void onPickBackgroundColor();

        void onPickBackgroundImage();
    }
}
