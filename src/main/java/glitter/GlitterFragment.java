/*
 * Hosts a horizontal strip of glitter icons and two seek bars for glitter size and alpha, and
 * relays their changes to the hosting activity. onAttach takes the host as click and intensity
 * listener when it implements those interfaces. onCreateView builds the views, attaches the seek
 * bar listeners, and at once reports the saved or first glitter as clicked. selectGlitter flags
 * one icon, saves its index under "glitter_position" and redraws the strip, and the next
 * onCreateView reads that index back.
 */
package glitter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.PenBinding;

import com.elrelin.photoglittereffects.model.IconGlitter;

import java.util.ArrayList;
import java.util.List;

import utils.Constants;
import app.data.PrefManager;

public class GlitterFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public PenBinding binding;
    public GlitterAdapter.GlitterClickListener adapterListener;
    public IntensityListener intensityListener;
    public GlitterAdapter adapter;
    public List<IconGlitter> glitters;
    public int maxSize = 10;
    public int minSize = 5;
    public int step = 1;

    private void setupViews() {
        glitters = new ArrayList<>();
        binding.recyclerViewGlitter.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new GlitterAdapter(getActivity(), adapterListener);
        binding.recyclerViewGlitter.setAdapter(adapter);
        loadGlitters();
        adapter.setGlitters(glitters);
        // With the defaults this gives (10 - 5) / 1 = 5, so the size bar runs from 0 to 5.
        binding.seekBarSizeGlitter.setMax((maxSize - minSize) / step);
        binding.seekBarAlphaGlitter.setMax(255);
        // These values are set before onCreateView attaches this fragment as the seek bar
        // listener, so the initial full alpha is not reported to the host.
        binding.seekBarAlphaGlitter.setProgress(255);
    }

    public static GlitterFragment newInstance() {
        return new GlitterFragment();
    }

    public final void loadGlitters() {
        for (int resource : Constants.GLITTER_ICONS) {
            glitters.add(new IconGlitter(resource));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each listener is taken only when the host implements it; otherwise the field keeps its
        // previous value.
        if (context instanceof GlitterAdapter.GlitterClickListener) {
            adapterListener = (GlitterAdapter.GlitterClickListener) context;
        }
        if (context instanceof IntensityListener) {
            intensityListener = (IntensityListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = PenBinding.inflate(inflater, container, false);
        setupViews();

        binding.seekBarSizeGlitter.setOnSeekBarChangeListener(this);
        binding.seekBarAlphaGlitter.setOnSeekBarChangeListener(this);
        // The saved index picks from the freshly loaded list. The callback runs before the view is
        // returned, so the host is told the current glitter every time the view is created.
        if (PrefManager.getInstance().hasKey("glitter_position")) {
            int position = PrefManager.getInstance().get("glitter_position", Integer.class);
            adapterListener.onGlitterClick(glitters.get(position), position);
        } else {
            adapterListener.onGlitterClick(glitters.get(0), 0);
        }
        return binding.getRoot();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        if (seekBar == binding.seekBarSizeGlitter) {
            // The size is inverted against the bar: progress 0 gives 10 + 5 - 0 = 15 and progress
            // 5 gives 10, so moving the thumb right lowers the reported size.
            intensityListener.onSizeChanged(maxSize + minSize - step * progress);
        } else {
            // Any other bar is treated as the alpha bar, whose progress of 0 to 255 is passed on
            // unchanged.
            intensityListener.onAlphaChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void selectGlitter(int position) {
        // Does nothing until setupViews has filled the list; for a position inside the list
        // exactly one icon ends up flagged, so the adapter highlights a single cell.
        if (glitters != null && glitters.size() > 0) {
            for (int i = 0; i < glitters.size(); i++) {
                if (position == i) {
                    glitters.get(position).setChoose(true);
                } else {
                    glitters.get(i).setChoose(false);
                }
            }
            PrefManager.getInstance().put("glitter_position", position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives changes of the size and alpha seek bars
     */
    public interface IntensityListener {
        /**
         * Invoked when seek bar size was changed
         *
         * @param size value option
         */
        void onSizeChanged(int size);

        /**
         * Invoked when seek bar alpha changed
         *
         * @param alpha value option
         */
        void onAlphaChanged(int alpha);

    }
}
