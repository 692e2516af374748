/*
 * Keeps a fixed list of six ratios, built in the constructor, along with the index of the marked
 * one, which starts at 0, the free ratio. A tap updates that index, redraws every row and passes
 * the index to the listener. The listener can turn the index back into a ratio through getItem.
 */
package ratio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenor.catcamera.R;

import java.util.Arrays;
import java.util.List;

/**
 * The crop ratios in a row: the free ratio first, then the fixed ones. A tap marks the item and
 * tells the listener its position.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.Holder> {
    private final List<AspectRatio> ratios;
    private final AspectRatioListener listener;
    private int selected;

    public AspectRatioAdapter(AspectRatioListener listener) {
        this.listener = listener;
        // The free ratio's label is the string ratio_free, read when it is shown.
        this.ratios = Arrays.asList(new AspectRatio(0, 0, null),
                new AspectRatio(1, 1, "1:1"), new AspectRatio(4, 3, "4:3"), new AspectRatio(3, 4, "3:4"),
                new AspectRatio(16, 9, "16:9"), new AspectRatio(9, 16, "9:16"));
    }

    /**
     * pos is the index passed to onAspectRatioSelected; 0 returns the free 0:0 entry.
     */
    public AspectRatio getItem(int pos) {
        return ratios.get(pos);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aspect_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String label = ratios.get(position).getLabel();
        // A null label marks the free ratio, so its text comes from resources in the device's
        // language.
        holder.label.setText(label != null ? label : holder.label.getContext().getString(R.string.ratio_free));
        holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(),
                position == selected ? R.color.selected_color : android.R.color.white));
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_ratio);
            itemView.setOnClickListener(v -> {
                selected = getAdapterPosition();
                // Every row is redrawn because the position of the previous mark is not kept.
                notifyDataSetChanged();
                listener.onAspectRatioSelected(selected);
            });
        }
    }
}
