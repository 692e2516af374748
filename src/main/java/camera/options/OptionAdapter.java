/*
 * Shows a fixed list of options as titled icons in a RecyclerView and highlights one selected row.
 * Titles and icons come from two resource arrays read in the constructor, and both are indexed by
 * the same adapter position. A click on a row first reports its position to the optional listener.
 * It then records that position as selected and rebinds every row, so only that row keeps the
 * highlight colour.
 */
package camera.options;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelin.photoglittereffects.R;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    public String[] names;
    public Context context;
    public TypedArray icons;
    public OnOptionSelectedListener itemListener;
    /**
     * Starts at 0, so the first row is highlighted until this is set otherwise; setting it from
     * outside does not refresh rows that are already shown.
     */
    public int           selectedPosition;

    /**
     * Get position of selected option
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Set position of selected option
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public OptionAdapter(Context context) {
        this.context = context;
        // The title array fixes the item count, and the icon array is read at the same positions.
        this.names = context.getResources().getStringArray(R.array.option_names);
        this.icons = this.context.getResources().obtainTypedArray(R.array.option_icons);
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        holder.title.setText(names[position]);
        try {
            // A missing icon entry falls back to the default drawable id; an OutOfMemoryError
            // while loading the drawable is only logged, and the row is still bound without a new
            // icon.
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context,
                    icons.getResourceId(position, R.drawable.ic_option_default)));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The same colour tints both the title and the icon: the selected colour for the chosen
        // position, and white for every other row.
        int textColor = ContextCompat.getColor(context, R.color.option_selected);
        if (selectedPosition != position) {
            textColor = Color.WHITE;
        }
        holder.title.setTextColor(textColor);
        holder.icon.setColorFilter(textColor);
    }

    /**
     * Set item click listener
     *
     * @param itemListener {@link OnOptionSelectedListener}
     */
    public void setItemListener(OnOptionSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public         TextView  title;
        public         ImageView icon;

        public OptionViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            itemView.setOnClickListener(view -> {
                if (itemListener != null) {
                    itemListener.onOptionSelected(getAdapterPosition());
                }
                // A whole data-set refresh is needed because the previously selected row must be
                // redrawn in white as well as the new row being highlighted.
                selectedPosition = getAdapterPosition();
                notifyDataSetChanged();
            });
        }

        public final void initViews(View v) {
            title = v.findViewById(R.id.tvOptionName);
            icon = v.findViewById(R.id.imgOptionIcon);
        }
    }

    /**
     * Interface definition for a callback to be invoked
     * when an item in this RecyclerView has been clicked
     */
    public interface OnOptionSelectedListener {
        /**
         * Callback method to be invoked when an item in this RecyclerView has been clicked
         *
         * @param position The position of the item within adapter's data set
         */
        void onOptionSelected(int position);
    }

}
