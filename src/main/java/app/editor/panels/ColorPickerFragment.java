/*
 * Shows a horizontal strip of color swatches taken from ColorPalette, plus a clear button, and
 * reports picks to the host activity through ColorPickerListener. onAttach keeps the host as
 * listener when it implements that interface; without it, taps do nothing. onCreateView copies the
 * palette into colors and hands it to the inner adapter, which copies it again into its own list.
 * Each swatch holder paints its background from the string at its position and passes that same
 * string to onColorSelected when tapped; the clear button ends in onClearSelected.
 */
package app.editor.panels;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenor.catcamera.R;

import base.BaseFragment;
import app.data.ColorPalette;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerFragment extends BaseFragment {


    public ColorAdapter adapter;
    public ColorPickerListener listener;
    public RecyclerView colorRecycler;
    public ProgressBar progressBar;
    /**
     * The fragment's copy of the palette; the adapter keeps a separate copy, so changing this list
     * later does not change what is shown.
     */
    public List<String> colors = new ArrayList<>();

    public static ColorPickerFragment newInstance() {
        return new ColorPickerFragment();
    }

    private void bindViews(View view) {
        colorRecycler = view.findViewById(R.id.rv_colors);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ColorPickerListener) {
            listener = (ColorPickerListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_picker, container, false);
        bindViews(view);
        // The clear button goes through notifyCleared, which reaches the listener only when one
        // was attached.
        view.findViewById(R.id.btn_clear).setOnClickListener(this::onClearClicked);
        adapter = new ColorAdapter(getContext());
        // A new list each time, as a kept instance builds its view again when it is shown again.
        colors = new ArrayList<>(ColorPalette.getColors());
        adapter.setColors(colors);
        colorRecycler.setAdapter(adapter);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        return view;
    }

    private void onClearClicked(View v) {
        notifyCleared();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are emptied once the view exists; newInstance sets none, so this acts only on
        // arguments a caller added itself.
        if(getArguments()!=null){
            getArguments().clear();
        }
    }

    public void notifyCleared() {
        if(listener!=null){
            listener.onClearSelected();
        }
    }

    public interface ColorPickerListener {

        void onColorSelected(String color);

        void onClearSelected();
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public Context context;
        public List<String> colors;

        public ColorAdapter(Context context) {
            this.context = context;
            colors=new ArrayList<>();
        }

        /**
         * Copies the items into the adapter's own list without notifying observers, so new items
         * show only when this runs before the adapter is attached, as in onCreateView.
         */
        public void setColors(List<String> colors) {
            this.colors.clear();
            this.colors.addAll(colors);
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.onBind();
        }

        @Override
        public int getItemCount() {
            return (colors == null) ? 0 : colors.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {

            public ImageView colorView;
            public ImageView badgeView;

            /**
             * The badge is hidden once per holder and nothing here shows it again; the click reads
             * the position at tap time, so a recycled holder reports the item it currently shows.
             */
            public ColorViewHolder(View itemView) {
                super(itemView);
                bindViews(itemView);
                colorView.setOnClickListener(v->onItemClicked());
                badgeView.setVisibility(View.GONE);
            }

            private void bindViews(View itemView) {
                colorView = itemView.findViewById(R.id.img_color);
                badgeView = itemView.findViewById(R.id.img_badge);
            }

            private void onBind() {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise, so every palette string must be in such a
                // form.
                colorView.setBackgroundColor(Color.parseColor(colors.get(getAdapterPosition())));
            }

            public void onItemClicked() {
                if (listener != null) {
                    listener.onColorSelected(colors.get(getAdapterPosition()));
                }
            }
        }
    }



}
