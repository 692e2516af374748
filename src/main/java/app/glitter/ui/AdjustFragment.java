/*
 * Shows five adjustment panels, one per FilterType, and turns seek bar movements into values sent
 * to a FilterListener supplied by setListener. Tapping a filter button sets selectedFilter, and
 * updateFilterUi then shows only that panel and whitens only its button. Each seek bar maps its
 * progress on its own scale, and each reset icon puts its bar back at a neutral position and sends
 * the matching neutral value itself. The binding must be inflated in onCreateView before
 * onViewCreated wires the buttons and bars, and updateFilterUi needs the context captured in
 * onAttach.
 */
package app.glitter.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.ui.glitter.GlitterActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.databinding.AdjustBinding;

import androidx.core.content.ContextCompat;

public class AdjustFragment extends Fragment {

    /**
     * SEEKBAR_MAX is the divisor for blur progress and the blur reset position; SEEKBAR_CENTER is
     * the neutral position of the saturation and warmth bars.
     */
    public static final int SEEKBAR_MAX = 256;
    public static final int SEEKBAR_CENTER = 50;
    /**
     * LIGHT_MIDPOINT - 1 is the light bar's maximum, giving brightness steps 1 to 25;
     * DEFAULT_LIGHT_STEP is what progress 0 maps to.
     */
    public static final int LIGHT_MIDPOINT = 25;
    public static final int DEFAULT_LIGHT_STEP = 1;

    public AdjustBinding binding;
    public FilterListener listener;
    /**
     * Starts as LIGHT, which matches the default branch of updateFilterUi.
     */
    public FilterType selectedFilter = FilterType.LIGHT;
    public Context context;

    public enum FilterType {
        LIGHT,
        CONTRAST,
        SATURATION,
        WARMTH,
        BLUR;

        /**
         * Returns a fresh array on each call, in declaration order.
         */
        public static FilterType[] getAll() {
            return new FilterType[]{LIGHT, CONTRAST, SATURATION, WARMTH, BLUR};
        }
    }

    public interface FilterListener {
        void setBrightness(int progress);
        void setBlur(float value);
        void setWarmth(int value);
        void setSaturation(float value);
        void setContrast(int value);
    }

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept only when the host is a GlitterActivity; updateFilterUi reads it to
        // resolve the gray tint.
        if (context instanceof GlitterActivity) {
            this.context = context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AdjustBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so binding is set; the order of these calls does not matter
        // because each setup touches only its own bar and reset icon.
        setupFilterButtons();
        setupLightSeekBar();
        setupWarmthSeekBar();
        setupContrastSeekBar();
        setupSaturationSeekBar();
        setupBlurSeekBar();
    }

    private void setupFilterButtons() {
        binding.btnWarmth.setOnClickListener(this::onWarmthClicked);
        binding.btnContrast.setOnClickListener(this::onContrastClicked);
        binding.btnSaturation.setOnClickListener(this::onSaturationClicked);
        binding.btnBlur.setOnClickListener(this::onBlurClicked);
        binding.btnLight.setOnClickListener(this::onLightClicked);
    }

    /**
     * Each button handler only records the chosen filter and redraws the selection; no value is
     * sent to the listener.
     */
    private void onWarmthClicked(View v) {
        selectedFilter = FilterType.WARMTH;
        updateFilterUi();
    }

    private void onContrastClicked(View v) {
        selectedFilter = FilterType.CONTRAST;
        updateFilterUi();
    }

    private void onSaturationClicked(View v) {
        selectedFilter = FilterType.SATURATION;
        updateFilterUi();
    }

    private void onBlurClicked(View v) {
        selectedFilter = FilterType.BLUR;
        updateFilterUi();
    }

    private void onLightClicked(View v) {
        selectedFilter = FilterType.LIGHT;
        updateFilterUi();
    }

    /**
     * The light control lives on seekBarBlur: progress 0 is the lowest step, and the handler adds
     * 1, so sending DEFAULT_LIGHT_STEP keeps listener and bar in line. The listener is called here
     * directly because setProgress from code reports fromUser as false, and the light bar only
     * reports when a touch ends.
     */
    public final void resetLight(View v) {
        binding.seekBarBlur.setProgress(0);
        if (listener != null) {
            listener.setBrightness(DEFAULT_LIGHT_STEP);
        }
    }

    /**
     * Center progress 50 maps to factor 1.0 in the saturation handler, so the bar and the listener
     * agree after the reset.
     */
    public final void resetSaturation(View v) {
        binding.seekBarContrast.setProgress(SEEKBAR_CENTER);
        if (listener != null) {
            listener.setSaturation(1f);
        }
    }

    /**
     * Progress 50 on the warmth bar maps to 0.
     */
    public final void resetWarmth(View v) {
        binding.seekBarLight.setProgress(SEEKBAR_CENTER);
        if (listener != null) {
            listener.setWarmth(0);
        }
    }

    /**
     * Progress 256 divided by SEEKBAR_MAX gives 1.0, the value sent here.
     */
    public final void resetBlur(View v) {
        binding.seekBarSaturation.setProgress(SEEKBAR_MAX);
        if (listener != null) {
            listener.setBlur(1f);
        }
    }

    /**
     * Contrast is sent as raw progress, so progress 0 matches value 0.
     */
    public final void resetContrast(View v) {
        binding.seekBarWarmth.setProgress(0);
        if (listener != null) {
            listener.setContrast(0);
        }
    }

    /**
     * May stay null; every send checks for null and is skipped in that case.
     */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public final void setupLightSeekBar() {
        // A maximum of 24 gives progress 0 to 24, reported as brightness 1 to 25.
        binding.seekBarBlur.setMax(LIGHT_MIDPOINT - 1);
        binding.seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null && seekBar != null) {
                    int progress = seekBar.getProgress() + 1;
                    listener.setBrightness(progress);
                }
            }
        });
        binding.icResetBlur.setOnClickListener(this::resetLight);
    }

    public final void setupSaturationSeekBar() {
        binding.seekBarContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the setProgress call in resetSaturation, which sends its own
                // value.
                if (fromUser && listener != null) {
                    // Below the center lowers the factor by 0.01 per step, above raises it by 0.02 per step
                    float value;
                    // For example, progress 30 gives 1 - 20 * 0.01 = 0.8, and progress 80 gives 1
                    // + 30 * 0.02 = 1.6.
                    if (progress < SEEKBAR_CENTER) {
                        value = 1f - (SEEKBAR_CENTER - progress) * 0.01f;
                    } else if (progress > SEEKBAR_CENTER) {
                        value = 1f + (progress - SEEKBAR_CENTER) * 0.02f;
                    } else {
                        value = 1f;
                    }
                    listener.setSaturation(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        binding.icResetContrast.setOnClickListener(this::resetSaturation);
    }

    public final void setupWarmthSeekBar() {
        binding.seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    int value;
                    // Two warmth units per step away from the center: progress 70 sends 40,
                    // progress 20 sends -60.
                    if (progress > SEEKBAR_CENTER) {
                        value = (progress - SEEKBAR_CENTER) * 2;
                    } else if (progress < SEEKBAR_CENTER) {
                        value = -(SEEKBAR_CENTER - progress) * 2;
                    } else {
                        value = 0;
                    }
                    listener.setWarmth(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        binding.icReset.setOnClickListener(this::resetWarmth);
    }

    public final void setupBlurSeekBar() {
        binding.seekBarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Float division keeps fractions: progress 128 sends 0.5, where integer
                    // division would give 0.
                    listener.setBlur(progress / (float) SEEKBAR_MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        binding.icResetSaturation.setOnClickListener(this::resetBlur);
    }

    public final void setupContrastSeekBar() {
        binding.seekBarWarmth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Progress is sent unscaled, so the contrast value range is the bar's own
                    // range.
                    listener.setContrast(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        binding.icResetWarmth.setOnClickListener(this::resetContrast);
    }

    /**
     * Grays all five buttons and hides all five panels before lighting up one, so exactly one
     * panel is visible afterward, whatever was shown before.
     */
    public final void updateFilterUi() {
        int grayColor = ContextCompat.getColor(context, R.color.gray);
        binding.btnLight.setColorFilter(grayColor);
        binding.btnContrast.setColorFilter(grayColor);
        binding.btnSaturation.setColorFilter(grayColor);
        binding.btnWarmth.setColorFilter(grayColor);
        binding.btnBlur.setColorFilter(grayColor);

        binding.lyLight.setVisibility(View.GONE);
        binding.lyContrast.setVisibility(View.GONE);
        binding.lySaturation.setVisibility(View.GONE);
        binding.lyWarmth.setVisibility(View.GONE);
        binding.lyBlur.setVisibility(View.GONE);

        switch (selectedFilter) {
            case CONTRAST:
                binding.btnContrast.setColorFilter(Color.WHITE);
                binding.lyContrast.setVisibility(View.VISIBLE);
                break;
            case SATURATION:
                binding.btnSaturation.setColorFilter(Color.WHITE);
                binding.lySaturation.setVisibility(View.VISIBLE);
                break;
            case WARMTH:
                binding.btnWarmth.setColorFilter(Color.WHITE);
                binding.lyWarmth.setVisibility(View.VISIBLE);
                break;
            case BLUR:
                binding.btnBlur.setColorFilter(Color.WHITE);
                binding.lyBlur.setVisibility(View.VISIBLE);
                break;
            // LIGHT shares the default branch, so any unmatched value shows the light panel.
            case LIGHT:
            default:
                binding.btnLight.setColorFilter(Color.WHITE);
                binding.lyLight.setVisibility(View.VISIBLE);
                break;
        }
    }
}
