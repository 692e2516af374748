package filters;

import android.view.View;

import com.solvenor.catcamera.adapter.filters.FilterItem;

/**
 * A tap on a filter of a FilterAdapter.
 */
public interface OnFilterItemClickListener {
    void onItemClick(FilterAdapter adapter, FilterItem item, int position, View view);
}
