/*
 * Shows a horizontal list of glitter icons and two sliders, one for size and one for alpha, and
 * passes each change to the hosting activity. onAttach takes the host as both listeners.
 * onCreateView binds the views, builds the icon list and adapter, then reports either the saved
 * glitter or the first one to the host. chooseGlitter marks one icon and stores its position under
 * "glitter_position" in Prefs, which the next onCreateView reads back. Slider changes are
 * converted and forwarded through PenListener.
 */
package com.elrelin.photoglittereffects.ui.pen;

import a.b.NonNull;
import a.b.Nullable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.glitter.effects.ui.adapter.GlitterAdapter;
import app.glitter.effects.util.GlitterIcons;
import app.glitter.effects.util.Prefs;

import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.model.IconGlitter;

import java.util.ArrayList;
import java.util.List;

public class PenFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.recyclerViewGlitter)
    public RecyclerView recyclerView;
    @BindView(R.id.seekBarSizeGlitter)
    public SeekBar seekBarSizeGlitter;
    @BindView(R.id.seekBarAlphaGlitter)
    public SeekBar seekBarAlphaGlitter;

    public GlitterAdapter.GlitterListener glitterListener;
    public GlitterAdapter glitterAdapter;
    public List<IconGlitter> icons;

    public int maxSize = 10, minSize = 5, sizeStep = 1;
    public PenListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is expected to implement both interfaces, since onCreateView and
        // onProgressChanged call these listeners without null checks.
        if (context instanceof GlitterAdapter.GlitterListener) {
            glitterListener = (GlitterAdapter.GlitterListener) context;
        }
        if (context instanceof PenListener) {
            listener = (PenListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same fragment instance across configuration changes, but onCreateView still
        // runs again and rebuilds the icon list.
        setRetainInstance(true);
    }

    private void loadIcons() {
        for (int icon : GlitterIcons.ICONS) {
            icons.add(new IconGlitter(icon));
        }
    }

    private void setupViews() {
        // A fresh list is made on every view creation, so any earlier chosen flags are dropped and
        // loadIcons fills it again.
        icons = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        glitterAdapter = new GlitterAdapter(getActivity(), glitterListener);
        recyclerView.setAdapter(glitterAdapter);

        loadIcons();
        glitterAdapter.setItems(icons);
        // With the defaults, max is (10 - 5) / 1 = 5, so size progress ranges from 0 to 5.
        seekBarSizeGlitter.setMax((maxSize - minSize) / sizeStep);
        seekBarAlphaGlitter.setMax(255);
        // Alpha starts fully opaque. The listeners are attached only after setupViews, so this
        // initial value is not reported to the host.
        seekBarAlphaGlitter.setProgress(255);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pen, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        seekBarSizeGlitter.setOnSeekBarChangeListener(this);
        seekBarAlphaGlitter.setOnSeekBarChangeListener(this);

        // Restore the last chosen glitter, or fall back to the first one
        if (Prefs.getInstance().contains("glitter_position")) {
            // The stored position is used directly as an index into icons, so it must still be in
            // range for the current icon set.
            int position = Prefs.getInstance().get("glitter_position", Integer.class).intValue();
            glitterListener.onGlitterSelected(icons.get(position), position);
        } else {
            glitterListener.onGlitterSelected(icons.get(0), 0);
        }
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == seekBarSizeGlitter) {
            // The mapping is inverted: progress 0 gives 10 + 5 - 0 = 15, and progress 5 gives 10 +
            // 5 - 5 = 10, so the reported size runs from 15 down to 10.
            listener.onSizeChanged(maxSize + minSize - progress * sizeStep);
        } else {
            // Any other bar is the alpha bar, whose 0–255 progress is passed on unchanged.
            listener.onAlphaChanged(progress);
        }
    }

    public void chooseGlitter(int position) {
        // Does nothing before the views are set up (icons is null) or when the list is empty.
        if (icons != null && icons.size() > 0) {
            // Only the icon at position is marked as chosen. If position is out of range, all
            // icons are cleared and none throws, but the position is still stored.
            for (int i = 0; i < icons.size(); i++) {
                if (position == i) {
                    icons.get(position).setChoose(true);
                } else {
                    icons.get(i).setChoose(false);
                }
            }
            Prefs.getInstance().put("glitter_position", Integer.valueOf(position));
            // The whole list is redrawn because every chosen flag may have changed.
            glitterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public static PenFragment newInstance() {
        return new PenFragment();
    }

    public interface PenListener {
        void onAlphaChanged(int alpha);

        void onSizeChanged(int size);
    }
}
