/*
 * Shows one category's stickers as thumbnails in a RecyclerView, loaded by Glide either from the
 * APK's assets or from the stored address. setIcons replaces the adapter's own list, and null
 * counts as empty. Each holder forwards taps to the listener set at the moment of the tap.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one category by their thumbnails, from the app's assets or a URL; a tap gives
 * the listener the sticker's position.
 */
public class StickerIconAdapter extends RecyclerView.Adapter<StickerIconAdapter.Holder> {
    private final Context context;
    private final List<StickerIcon> icons = new ArrayList<>();
    private OnIconClickListener listener;

    public StickerIconAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    public StickerIcon getItem(int position) {
        return icons.get(position);
    }

    /** A category without stickers shows none. */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        if (icons != null) {
            this.icons.addAll(icons);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StickerIcon icon = icons.get(position);
        String thumb = icon.isFromAssets() ? "file:///android_asset/" + icon.getThumb() : icon.getThumb();
        // Loading into a recycled ImageView replaces the request that view had before, so a fast
        // scroll does not leave an old thumbnail in place.
        Glide.with(context).load(thumb).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public interface OnIconClickListener {
        void onIconClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        Holder(@NonNull View itemView) {
            super(itemView);
            // As in the category adapter, the root of the item layout must be an ImageView.
            thumb = (ImageView) itemView;
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // This can be NO_POSITION (-1) if the row is being removed when it is tapped.
                    listener.onIconClick(getAdapterPosition());
                }
            });
        }
    }
}
