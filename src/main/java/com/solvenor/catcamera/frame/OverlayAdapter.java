/*
 * Grid adapter over a list of overlays that it owns. The list starts empty and is refilled by
 * setOverlays. Each cell shows a thumbnail loaded by Glide, with a lock icon and a tinting color
 * filter when FrameStateUtils reports the overlay as locked. Clicks report only a position, which
 * callers turn back into an overlay through getOverlay.
 */
package com.solvenor.catcamera.frame;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.frame.models.Overlay;


import app.data.FrameStateUtils;

import java.util.ArrayList;
import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {
    public Context context;
    /**
     * setOverlays copies entries into this list, so later changes to the caller's list do not show
     * here. getOverlays returns this live list itself.
     */
    public List<Overlay> overlays;
    public OnOverlayClickListener listener;

    public OverlayAdapter(Context context) {
        this.context = context;
        this.overlays = new ArrayList<>();
    }

    /**
     * get the overlay by its position
     *
     * @param position the position in the list
     * @return overlay
     */
    public Overlay getOverlay(int position) {
        // Positions past the end return null. For example, with four overlays, position 4 returns
        // null and position 3 returns the last one.
        return position < overlays.size() ? overlays.get(position) : null;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    @Override
    public int getItemCount() {
        return overlays == null ? 0 : overlays.size();
    }

    @NonNull
    @Override
    public OverlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_overlay, parent, false);
        return new OverlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OverlayViewHolder holder, int position) {
        holder.onBind();
    }

    public void setOverlays(List<Overlay> overlays) {
        // The contents are replaced in place, so the reference from getOverlays stays valid.
        this.overlays.clear();
        this.overlays.addAll(overlays);
        // Rebinds every cell, because any entry may have changed.
        notifyDataSetChanged();
    }

    /**
     * listener work when overlay selected
     */
    public interface OnOverlayClickListener {

        /**
         * Call back when overlay selected
         *
         * @param position the overlay position in the list
         */
        void onOverlayClick(int position);
    }

    public void setListener(OnOverlayClickListener listener) {
        this.listener = listener;
    }

    public class OverlayViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView lockIcon; // the premium icon

        public OverlayViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            thumbView.setOnClickListener(view -> onItemClick());
        }

        private void initViews(View view) {
            thumbView = view.findViewById(R.id.img_overlay_thumb);
            lockIcon = view.findViewById(R.id.img_lock);
        }

        private void onBind() {
            Overlay overlay = overlays.get(getAdapterPosition());
            if(overlay == null) return;

            Glide.with(context).load(overlay.getThumb())
                    .into(thumbView);
            if (FrameStateUtils.isOverlayUnlocked(context, overlay)){
                lockIcon.setVisibility(View.GONE);
                // A transparent filter color in the default SRC_ATOP mode leaves the thumbnail
                // unchanged. Locked overlays are tinted with color_locked instead.
                thumbView.setColorFilter(Color.TRANSPARENT);
            }else{
                lockIcon.setVisibility(View.VISIBLE);
                thumbView.setColorFilter(context.getResources().getColor(R.color.color_locked));
            }
        }

        /**
         * handle the event when the item selected.
         */
        public void onItemClick() {
            if (listener != null) {
                // Only the position is passed, and the listener looks up the overlay itself, for
                // example through getOverlay.
                listener.onOverlayClick(getAdapterPosition());
            }
        }

    }
}
