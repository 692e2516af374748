/*
 * Binds a list of gallery images to grid cells, loads each thumbnail on its own worker thread and
 * reports taps by position. onCreateViewHolder inflates the cell and onBindViewHolder hands the
 * work to the holder. The holder tags its ImageView with the bound Image, decodes the file through
 * Glide off the main thread, scales it to a third, and posts it back only while the tag still
 * matches. The images list is the caller's own instance, so the owner changes it in place and then
 * notifies the adapter.
 */
package com.solvenor.catcamera.myphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public Context context;
    public List<Image> images;
    public OnImageClickListener onItemClickListener;

    public ImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false);

        return new ImageViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.onBind();

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells rather than failing on size().
        return images == null ? 0 : images.size();
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onItemClickListener = onImageClickListener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            // The listener field is read at click time, so a listener set after the holder is
            // built still receives clicks; the position passed is the adapter position at the
            // moment of the tap.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(getAdapterPosition());
                }
            });
        }

        private void onBind() {
            Image image = images.get(getAdapterPosition());
            // A recycled holder shows only the thumbnail of the image it was last bound to.
            imageView.setTag(image);
            if (image != null) {
                // loadThumbnail blocks on Glide's future with get(), so it has to run off the main
                // thread; each bind starts a fresh thread for this.
                new Thread(()->{
                    loadThumbnail(image);
                }).start();

            }
        }

        public final void showBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        public final void loadThumbnail(Image image) {
            try {
                Bitmap bitmap = (Bitmap) Glide.with(context)
                        .asBitmap()
                        .load(image.path)
                        .submit()
                        .get();
                // Integer division shrinks each side to a third, e.g. a 3000x2000 bitmap becomes
                // 1000x666.
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3,
                        bitmap.getHeight() / 3, false);

                // Only an Activity context can post back to the UI thread here; with any other
                // context the bitmap is decoded and scaled but never shown.
                if (context instanceof Activity){
                    ((Activity) context).runOnUiThread(()-> {
                        if (imageView.getTag() == image) {
                            showBitmap(resized);
                        }
                    });
                }

            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
