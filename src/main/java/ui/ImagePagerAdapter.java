/*
 * A ViewPager gets one ImageView per list entry, which Glide fills from the entry's path. Each
 * page object is its own view, so isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Image;

import java.util.List;

/**
 * One page a saved image. The list is the preview screen's own, refilled in place; every page is
 * rebuilt on notifyDataSetChanged so that a deleted image goes away.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Kept by reference, and getCount and instantiateItem read it live, so the owner must call
     * notifyDataSetChanged after changing it or the pager's count and the list disagree.
     */
    private final List<Image> images;

    public ImagePagerAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Glide loads after the view is returned, so a page is blank until its image arrives.
        Glide.with(context).load(images.get(position).path).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page stale, so each visible page is destroyed and loaded again
        // on every notifyDataSetChanged.
        return POSITION_NONE;
    }
}
