/*
 * Binds a list of Frame objects to cells that show a thumbnail loaded by Glide. When
 * FrameStateUtils reports a frame as locked, the cell also shows a lock icon and a tinted shade.
 * Clicking a thumbnail stores its position in selectedIndex and passes the frame to the listener,
 * and refreshSelected later rebinds that one cell. The list is used by reference as it was passed
 * in.
 */
package com.solvenor.catcamera.frame;

import com.solvenor.catcamera.R;
import androidx.annotation.NonNull;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvenor.catcamera.frame.models.Frame;


import app.data.FrameStateUtils;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    public Context context;
    public List<Frame> frames;
    public OnFrameSelectedListener listener;
    /**
     * Set only by clicks while a listener is present. Because it starts at 0, refreshSelected
     * rebinds the first cell if nothing has been clicked yet.
     */
    public int selectedIndex = 0;

    public FrameAdapter(Context context, List<Frame> frames) {
        this.context = context;
        this.frames = frames;
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        // The holder reads its own adapter position instead of the position argument.
        holder.onBind();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero items.
        return frames == null ? 0 : frames.size();
    }

    public void setListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * refresh selected view
     */
    public void refreshSelected() {
        notifyItemChanged(selectedIndex);
    }

    public interface OnFrameSelectedListener {

        /**
         * Callback when frame selected
         *
         * @param frame the selected frame
         */
        void onFrameSelected(Frame frame);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView shadeView; // the overlay image view;
        public ImageView lockIcon; // the premium icon

        public FrameViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            // Only the thumbnail takes clicks, not the whole item view.
            thumbView.setOnClickListener(view -> onItemClick());
        }

        private void initViews(View view) {
            thumbView = view.findViewById(R.id.img_frame_thumb);
            lockIcon = view.findViewById(R.id.img_lock);
            shadeView = view.findViewById(R.id.img_shade);
        }

        private void onBind() {
            Frame frame = frames.get(getAdapterPosition());
            // A null entry skips the image load and the lock styling altogether.
            if(frame == null) return;

            String url = frames.get(getAdapterPosition()).getThumbnail();
            Glide.with(context).load(url)
                    .into(thumbView);

            // An unlocked frame hides the lock and clears the shade. A locked one shows the lock
            // and fills the shade with color_locked.
            if (FrameStateUtils.isFrameUnlocked(context, frame)){
                lockIcon.setVisibility(View.GONE);
                shadeView.setBackgroundColor(Color.TRANSPARENT);
            }else{
                lockIcon.setVisibility(View.VISIBLE);
                shadeView.setBackgroundColor(context.getResources().getColor(R.color.color_locked));
            }
        }

        /**
         * handle the event when the item selected.
         */
        public void onItemClick() {
            if (listener != null) {
                // Without a listener, a click changes nothing, not even selectedIndex.
                selectedIndex = getAdapterPosition();
                listener.onFrameSelected(frames.get(getAdapterPosition()));
            }
        }

    }

}
