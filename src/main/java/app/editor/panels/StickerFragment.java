/*
 * Shows sticker categories in a horizontal strip and the icons of the chosen category in a
 * five-column grid; picking an icon hides the grid and hands the StickerIcon to the host.
 * onCreateView builds both adapters, then starts a thread that parses categories from this panel's
 * own JSON argument or from the AppSettings cache, gives each an icon from a resource array, and
 * posts the result to the UI thread. onCategoriesLoaded then fills the strip and shows the first
 * category's icons; tapping a category brings the grid back with its icons.
 */
package app.editor.panels;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;

import app.adapters.StickerCategoryAdapter;
import app.adapters.StickerIconAdapter;
import base.BaseFragment;
import app.data.AppSettings;
import app.data.StickerLoader;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseFragment
        implements StickerIconAdapter.OnIconClickListener, StickerCategoryAdapter.OnCategoryClickListener {

    public RecyclerView iconRecycler;
    public RecyclerView categoryRecycler;
    public StickerIconAdapter iconAdapter;
    public StickerCategoryAdapter categoryAdapter;

    public StickerIconListener listener;
    private static final String STICKER_JSON_KEY = "sticker_json";

    /**
     * Both adapters call back into this fragment, which implements their click listeners.
     */
    private void setupRecyclers() {
        categoryAdapter = new StickerCategoryAdapter(getContext());
        categoryAdapter.setListener(this);
        iconAdapter = new StickerIconAdapter(getContext());
        iconAdapter.setListener(this);
        iconRecycler.setAdapter(iconAdapter);
        iconRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));

        categoryRecycler.setAdapter(categoryAdapter);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


    }

    private void bindViews(View view) {
        iconRecycler = view.findViewById(R.id.rv_sticker_icons);
        categoryRecycler = view.findViewById(R.id.rv_sticker_categories);
    }

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    /**
     * A panel of the categories of that JSON alone, such as the make-up stickers; empty JSON
     * (not fetched yet) shows none.
     */
    public static StickerFragment newInstance(String stickerJson) {
        Bundle args = new Bundle();
        args.putString(STICKER_JSON_KEY, stickerJson);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The argument is the icon's position in iconAdapter; the grid hides on each pick and returns
     * on the next category tap.
     */
    @Override
    public void onIconClick(int icon) {
        iconRecycler.setVisibility(View.GONE);
        if (listener != null) {
            listener.onIconSelected(iconAdapter.getItem(icon));
        }
    }

    @Override
    public void onCategoryClick(int category) {
        // The position indexes the categories handed over by onCategoriesLoaded.
        StickerCategory stickerCategory = categoryAdapter.getItem(category);
        iconAdapter.setIcons(stickerCategory.getList());
        if (iconRecycler.getVisibility() == View.GONE) {
            iconRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StickerIconListener) {
            listener = (StickerIconListener) getContext();
        }
    }

    public interface StickerIconListener {
        void onIconSelected(StickerIcon stickerIcon);

    }

    /**
     * A named subclass keeps the generic List<StickerCategory> type at run time, so Gson builds
     * StickerCategory objects from the JSON.
     */
    private static class CategoryListToken extends TypeToken<List<StickerCategory>> {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        bindViews(view);
        setupRecyclers();
        startLoading();
        return view;
    }

    /**
     * Runs on a background thread and does nothing unless sticker JSON is cached. The result order
     * is the cat face category, then the dog face category (each only when non-null), then the
     * cached categories; a panel made with its own JSON shows that JSON's categories alone.
     */
    public final void loadCategoriesInBackground() {
        String json = getArguments() == null ? null : getArguments().getString(STICKER_JSON_KEY);
        // A null argument falls back to the cache and proceeds only if one exists; a non-null
        // argument proceeds only when it is non-empty.
        if (json == null ? AppSettings.hasStickerJson() : !json.isEmpty()) {
            // The fragment may detach while this thread runs, so context and activity are each
            // read once and checked before use.
            Context context = getContext();
            if (context == null) return;
            Gson gson = new Gson();
            List<StickerCategory> categories = new ArrayList<>();
            // The built-in cat and dog face categories are added only for the cache-backed panel,
            // never when the panel has its own JSON.
            StickerCategory catCategory = json == null ? StickerLoader.createCatFaceCategory(context) : null;
            if (catCategory != null) {
                categories.add(catCategory);
            }
            StickerCategory dogCategory = json == null ? StickerLoader.createDogFaceCategory(context) : null;
            if (dogCategory != null) {
                categories.add(dogCategory);
            }

            List<StickerCategory> stickerList = gson.fromJson(json == null ? AppSettings.getStickerJson() : json,
                    new CategoryListToken().getType());
            Activity activity = getActivity();
            if (activity == null) return;

            TypedArray stickerImageIcon = activity
                    .getResources()
                    .obtainTypedArray(R.array.sticker_category_icons);
            // Icons match categories by index, and getResourceId returns the placeholder when the
            // index is past the array's end; with five icons and seven categories, the sixth and
            // seventh get the placeholder.
            for (int i = 0; i < stickerList.size(); i++) {
                Drawable icon = ContextCompat.getDrawable(context,
                        stickerImageIcon.getResourceId(i, R.drawable.ic_sticker_placeholder));
                stickerList.get(i).setDrawable(icon);
            }
            // recycle hands the TypedArray back for reuse and must come after the last
            // getResourceId.
            stickerImageIcon.recycle();
            categories.addAll(stickerList);

            // The adapters are touched only on the UI thread.
            activity.runOnUiThread(() -> {
                onCategoriesLoaded(categories);
            });
        }
    }

    /**
     * Thread creation can fail with OutOfMemoryError; then the error is printed and the panel
     * stays empty.
     */
    public final void startLoading() {
        try {
            Thread thread = new Thread(this::loadCategoriesInBackground);
            thread.start();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * isAdded skips the update when the fragment was removed while loading ran. The grid starts on
     * the first category, which is the cat face category whenever that one was created.
     */
    public final void onCategoriesLoaded(List<StickerCategory> categories) {
        if (isAdded()) {
            categoryAdapter.setCategories(categories);
            StickerCategory category = categories.get(0);
            iconAdapter.setIcons(category.getList());
        }
    }
}
