/*
 * Hosts a tabbed pager of frame lists, one tab per FrameType, styled by a theme mode. onCreate
 * reads that mode from saved state or arguments; onCreateView binds the views and runs
 * setupViewPager, which picks the column count and tab text color, then fills the adapter from
 * frame JSON cached in AppSettings. fetchFramesFromFirebase reads the "frames" node once, and
 * FrameDataListener caches its JSON and appends its children to frameTypes. refreshCurrentFragment
 * reaches the visible page through the adapter's map of live fragments.
 */
package app.editor.panels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.frame.FrameListFragment;
import com.solvenor.catcamera.frame.models.FrameType;

import base.BaseFragment;
import app.data.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameTabFragment extends BaseFragment {
    /**
     * Theme codes stored under TYPE_KEY; any value other than THEME_LIGHT gets four columns, and
     * only these two codes set tab text colors.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final String TYPE_KEY = "type_key";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameTabsAdapter adapter;
    public List<FrameType> frameTypes = new ArrayList<>();
    public int themeMode;

    public static FrameTabFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        FrameTabFragment fragment = new FrameTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment finds its arguments cleared, and its theme in its saved state.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            themeMode = state.getInt(TYPE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, themeMode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_tabs, container, false);
        bindViews(view);
        setupViewPager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate has already copied TYPE_KEY into themeMode, which the saved state keeps.
        if (getArguments() != null) {
            getArguments().clear();
        }
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    /**
     * Must run after bindViews, as it uses viewPager and tabLayout. Example: THEME_DARK gives four
     * columns and white tab text; THEME_LIGHT gives three columns and black text.
     */
    public final void setupViewPager() {
        int columns = 4;
        if (themeMode == THEME_LIGHT) {
            columns = 3;
        }
        adapter = new FrameTabsAdapter(getChildFragmentManager(), columns);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (themeMode == THEME_LIGHT) {
            tabLayout.setTabTextColors(getContext().getResources().getColor(android.R.color.black), getContext().getResources().getColor(android.R.color.black));
        } else if (themeMode == THEME_DARK) {
            tabLayout.setTabTextColors(getContext().getResources().getColor(android.R.color.white), getContext().getResources().getColor(android.R.color.white));
        }
        loadCachedFrames();
    }

    /**
     * Without cached JSON, frameTypes and the pager stay as they are. Otherwise the parsed list
     * replaces frameTypes and is sorted by ascending position, so positions 2, 0, 1 become tabs
     * ordered 0, 1, 2, before the adapter copies it.
     */
    public final void loadCachedFrames() {
        Gson gson = new Gson();
        if (AppSettings.hasFrameJson()) {
            frameTypes = gson.fromJson(AppSettings.getFrameJson(),
                    new TypeToken<List<FrameType>>() {
                    }
                            .getType());
            Collections.sort(frameTypes, (m, n) -> m.getPosition() - n.getPosition());
            adapter.replaceFrameTypes(frameTypes);
        }
    }

    /**
     * The thread only registers a one-time read; the data arrives later through FrameDataListener.
     */
    public final void fetchFramesInBackground(){
        new Thread(this::fetchFramesFromFirebase).start();
    }

    public final void fetchFramesFromFirebase() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("frames").addListenerForSingleValueEvent(new FrameDataListener(this));
    }


    /**
     * Holds the fragment directly so it can write into its list and reach its adapter.
     */
    public static class FrameDataListener implements ValueEventListener{
        private final FrameTabFragment frameTabFragment;

        public FrameDataListener(FrameTabFragment frameTabFragment){
            this.frameTabFragment = frameTabFragment;
        }
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // The whole node value is cached as JSON so loadCachedFrames can parse it on a later
            // view build; each child is then mapped to FrameType and appended after any types
            // already in the fragment's list.
            String json = new Gson().toJson(snapshot.getValue());
            AppSettings.setFrameJson(json);
            for (DataSnapshot frameTypeShot : snapshot.getChildren()) {
                frameTabFragment.frameTypes.add(frameTypeShot.getValue(FrameType.class));
            }
            // notify the pager adapter that its data changed
            frameTabFragment.adapter.notifyDataSetChanged();
        }

        /**
         * A cancelled read leaves both the cache and the list unchanged.
         */
        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    }

    /**
     * The map holds only pages that are currently instantiated; if the current page has no entry,
     * get returns null, the instanceof test fails and nothing is refreshed.
     */
    public void refreshCurrentFragment() {
        Fragment f = adapter.getFragments().get(viewPager.getCurrentItem());
        if (f instanceof FrameListFragment) {
            ((FrameListFragment) f).refreshAdapter();
        }
    }

}
