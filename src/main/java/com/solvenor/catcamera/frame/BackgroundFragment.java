package com.solvenor.catcamera.frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 */
public class BackgroundFragment extends BaseFragment implements ColorPickerFragment.ColorPickerListener {
    private final List<Background> backgrounds = new ArrayList<>();
    private RecyclerView.Adapter<BackgroundHolder> adapter;
    private BackgroundListener listener;

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BackgroundListener) {
            listener = (BackgroundListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        List<Background> items = new Gson().fromJson(AppSettings.getBackgroundJson(), new TypeToken<List<Background>>() {
        }.getType());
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
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ColorPickerFragment palette = ColorPickerFragment.newInstance();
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
        onColorSelected("#FFFFFF");
    }

    /** The background's file is now on the device, so its lock goes. */
    public void notifyBackgroundDownloaded(Background background) {
        if (adapter != null) {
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
            thumb.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBackgroundSelected(backgrounds.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface BackgroundListener {
        void onBackgroundSelected(Background background);

        void onBackgroundColorSelected(String color);

        void onPickBackgroundColor();

        void onPickBackgroundImage();
    }
}
