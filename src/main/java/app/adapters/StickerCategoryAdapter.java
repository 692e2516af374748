/*
 * Shows one icon row per sticker category in a RecyclerView, from the adapter's own copy of the
 * list, which setCategories replaces in full. Each holder sets its click handler once, when it is
 * created. That handler reads the listener field at tap time, so a listener set after the rows
 * exist still receives taps.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker categories by their icons; a tap gives the listener the category's position.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.Holder> {
    private final Context context;
    /**
     * The adapter owns this list. setCategories copies the caller's items into it, so later
     * changes to the caller's list do not show until setCategories runs again.
     */
    private final List<StickerCategory> categories = new ArrayList<>();
    private OnCategoryClickListener listener;

    public StickerCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public StickerCategory getItem(int position) {
        return categories.get(position);
    }

    public void setCategories(List<StickerCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        // A full refresh, because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sticker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.icon.setImageDrawable(categories.get(position).getDrawable());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(@NonNull View itemView) {
            super(itemView);
            // The root of the item layout must itself be an ImageView; any other root makes this
            // cast throw when the holder is created.
            icon = (ImageView) itemView;
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // While the item is being removed or laid out, getAdapterPosition can return
                    // RecyclerView.NO_POSITION (-1), and the listener receives that value as it
                    // is.
                    listener.onCategoryClick(getAdapterPosition());
                }
            });
        }
    }
}
