/*
 * Binds filter items into rows and asks FrameStateUtils on each bind whether an item's file is
 * already stored. A tap on a row reports the item and its position to the listener. The host then
 * calls setSelectedPosition, which refreshes the old row and the new row so that one name shows
 * the selected colour. The list is kept as given, so whoever changes it must also notify the
 * adapter.
 */
package filters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.filters.FilterItem;

import java.util.List;

import app.data.FrameStateUtils;

/**
 * The filters in a row: each one's thumbnail and name, a download mark on a lookup-table filter
 * that is not on the device yet, and the selected one marked. A tap only tells the listener; the
 * host selects the item once the filter is applied.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final List<FilterItem> items;
    private final OnFilterItemClickListener listener;
    /**
     * This starts at 0, so the first item is drawn as selected before any call to
     * setSelectedPosition.
     */
    private int selectedPosition;

    public FilterAdapter(List<FilterItem> items, OnFilterItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Both rows are refreshed: the old one loses the selected colour and the new one gains it.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterItem item = items.get(position);
        Glide.with(holder.itemView).load(item.getThumbnail()).into(holder.thumbnail);
        holder.name.setText(item.getName());
        holder.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedPosition ? R.color.selected_color : android.R.color.white));
        // A filter with an empty nameBitmap has nothing to fetch and never shows the mark. One
        // with a nameBitmap shows it until isFilterDownloaded finds the file. Because the check
        // runs on every bind, rebinding the row after a download hides the mark.
        boolean needsDownload = !TextUtils.isEmpty(item.getNameBitmap())
                && !FrameStateUtils.isFilterDownloaded(holder.itemView.getContext(), item);
        holder.download.setVisibility(needsDownload ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final ImageView download;

        FilterHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_filter_thumb);
            name = itemView.findViewById(R.id.tv_filter_name);
            download = itemView.findViewById(R.id.img_download);
            itemView.setOnClickListener(v -> {
                // The position is read when the row is tapped rather than captured at bind, so it
                // stays right after rows shift.
                int position = getAdapterPosition();
                listener.onItemClick(FilterAdapter.this, items.get(position), position, v);
            });
        }
    }
}
