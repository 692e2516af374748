/*
 * Shows an image as background under a GlitterView, where the user paints or erases glitter,
 * adjusts the background's colours and blur, and exports the frame to an editor screen. onCreate
 * wires the buttons and the pen fragment, then loads the intent's image with Glide and fits the
 * frame to its aspect ratio using the size recorded at first layout. Feature fragments call back
 * through listener interfaces; their values go to the GlitterView or rebuild colour filters from
 * the temperature, green, blue and intensity fields and two ColorMatrix fields. Saving writes the
 * frame to a file and opens PhotoEditorActivity; back asks to save, discard or cancel.
 */
package com.elrelin.photoglittereffects.ui.glitter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelin.photoglittereffects.common.BaseActivity;
import com.elrelin.photoglittereffects.model.IconGlitter;
import com.elrelin.photoglittereffects.ui.glitterview.GlitterView;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.PhotoEditorActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.FrameStateUtils;
import app.data.OnSaveListener;

import app.databinding.GlitterActivityBinding;

import app.glitter.ui.AdjustFragment;

import com.elrelin.photoglittereffects.ui.eraser.EraserFragment;

import glitter.GlitterAdapter;
import glitter.GlitterFragment;

import java.io.File;
import java.util.ArrayList;

import tool.ToolType;

import util.AppStateManager;
import util.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import jp.wasabeef.blurry.Blurry;

public class GlitterActivity extends BaseActivity
        implements GlitterAdapter.GlitterClickListener,
        GlitterFragment.IntensityListener,
        EraserFragment.EraserListener,
        AdjustFragment.FilterListener {

//--------------------- Fields ---------------------

    private GlitterActivityBinding binding;

    /**
     * Reused for every panel move. updatePanelLayout refills it from the root layout before
     * editing it, so it must exist before the first such call in setupListeners.
     */
    private ConstraintSet constraintSet;

    /**
     * Image passed in the intent. Its path is loaded for the background and loaded again on every
     * brightness change; null means no image was passed.
     */
    private Image selectedImage;

    /**
     * True docks the feature panel to the bottom of the root; false puts the panel's top at the
     * root's bottom so it sits off screen.
     */
    private boolean panelVisible = true;

    /**
     * -1 marks the frame size as not yet measured; onLayoutReady fills both values once, and
     * resizeImageView fits the image inside them.
     */
    private float maxWidth = -1;
    private float maxHeight = -1;

    /**
     * Created once per activity and swapped into the same container by showFragment, so every tab
     * switch reuses the same instance.
     */
    private final GlitterFragment penFragment = GlitterFragment.newInstance();
    private final EraserFragment eraserFragment = EraserFragment.newInstance();
    private final AdjustFragment adjustFragment = AdjustFragment.newInstance();

    /**
     * Selected tool as a ToolType value; updateTabStyles picks the highlighted tab from it.
     */
    private int currentMode = ToolType.PEN.value;

    /**
     * Inputs for getColorMatrixColorFilter: blue and green scale those channels, temperature is
     * added to red, green and blue, and intensity is the saturation amount. The values 1, 1, 0 and
     * 1 form the identity, at which colorAdjustMatrix is dropped.
     */
    private float blue = 1;
    private float green = 1;
    private float temperature = 0;
    private float intensity = 1;
    /**
     * Last adjustment matrix, kept so the saturation filter can append it; null means no
     * adjustment.
     */
    private ColorMatrix colorAdjustMatrix = new ColorMatrix();
    /**
     * Last uniform channel scale from setSaturation, which getColorMatrixColorFilter appends; null
     * means none, and a scale of 1 sets it back to null.
     */
    private ColorMatrix colorIntensityMatrix = new ColorMatrix();


//--------------------- Listener callbacks ---------------------

    @Override
    public void onGlitterClick(IconGlitter item, int position) {
        // Clicks count only while the pen fragment is attached; the fragment marks the choice and
        // the glitter's bitmaps are handed to the GlitterView.
        if (penFragment.isAdded()) {
            penFragment.selectGlitter(position);
            loadGlitterBitmaps(item, position);
        }
    }

    @Override
    public void onEraserSizeChanged(int value) {
        binding.glitterView.setEraserSize(value);
    }

    @Override
    public void onSizeChanged(int value) {
        binding.glitterView.setBrushSize(value);
    }

    @Override
    public void onClearRequested() {
        binding.glitterView.resetBuffer();
    }

    @Override
    public void onAlphaChanged(int value) {
        binding.glitterView.setAlpha(value);
    }

    /**
     * The value becomes the Blurry radius in applyGlitterEffect. Each call starts its own load, so
     * several quick changes each overwrite the background as they finish.
     */
    @Override
    public void setBrightness(int value) {
        // Reloads the selected image and applies the effect with this value. The subscription is
        // tracked so it ends in onDestroy, and load errors are discarded.
        // Glide starts a load only on the main thread, and loads in the background itself.
        addDisposables(createBitmapObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> applyGlitterEffect(value, bitmap),
                        GlitterActivity::handleError
                )
        );
    }

    @Override
    public void setWarmth(int value) {
        // Temperature is the offset added to red, green and blue on the 0 to 255 channel scale, so
        // 20 raises each channel by 20 before the saturation step.
        temperature = value;
        binding.imgBackgroundGlitter.setColorFilter(getColorMatrixColorFilter());
        // At the identity values the adjustment matrix is dropped only after the filter has been
        // set, so a later saturation change no longer appends it.
        if (temperature == 0
                && green == 1
                && blue == 1
                && intensity == 1) {
            colorAdjustMatrix = null;
        }
    }

    @Override
    public void setContrast(int value) {
        // Lowers green and blue at different rates: value 100 gives green 1 - 0.3 = 0.7 and blue 1
        // - 0.4 = 0.6. Value 0 restores both to exactly 1, and negative values raise them above 1.
        green = (float) (1 - 0.003 * value);
        blue = (float) (1 - 0.004 * value);
        binding.imgBackgroundGlitter.setColorFilter(getColorMatrixColorFilter());
        if (temperature == 0
                && green == 1
                && blue == 1
                && intensity == 1) {
            colorAdjustMatrix = null;
        }
    }

    @Override
    public void setSaturation(float value) {
        // Scales red, green and blue by the same factor and then applies the stored adjustment. A
        // value of 0.5 halves each channel and 1 leaves them unchanged, so the scale matrix is
        // dropped at 1 after the filter is set.
        binding.imgBackgroundGlitter.setColorFilter(getColorMatrixColorSaturationFilter(value));
        if (value == 1) {
            colorIntensityMatrix = null;
        }
    }

    @Override
    public void setBlur(float value) {
        // The value is stored as the saturation amount for getColorMatrixColorFilter: 0 renders
        // the background grey, 1 keeps its colours and values above 1 strengthen them.
        intensity = value;
        binding.imgBackgroundGlitter.setColorFilter(getColorMatrixColorFilter());
        if (temperature == 0
                && green == 1
                && blue == 1
                && intensity == 1) {
            colorAdjustMatrix = null;
        }
    }

//--------------------- Lifecycle Methods ---------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the setup calls below, since they all reach views through
        // it.
        binding = GlitterActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupActionBar();
        // Registers the layout observer before the image load starts, since resizeImageView
        // depends on the size that observer records.
        setupListeners();

        handleIntentImage();

        // Bound to this activity's lifecycle and enabled from the start, so every back press shows
        // the save, discard or cancel dialog instead of closing the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GlitterActivity.this);
                builder.setTitle(com.elrelin.photoglittereffects.R.string.warning)
                        .setMessage(com.elrelin.photoglittereffects.R.string.save_confirm_message)
                        .setPositiveButton(com.elrelin.photoglittereffects.R.string.save, (dialog, which) -> {
                            dialog.dismiss();
                            // Saving exports the frame and opens the editor without finishing this
                            // activity.
                            exportToEditor();
                        })
                        .setNegativeButton(com.elrelin.photoglittereffects.R.string.discard, (dialog, which) -> {
                            dialog.dismiss();
                            // Discarding clears the saved frame state before closing.
                            FrameStateUtils.clearFrameState(GlitterActivity.this);
                            finish();
                        })
                        .setNeutralButton(com.elrelin.photoglittereffects.R.string.cancel, (dialog, id) -> dialog.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing the toolbar Up button through the dispatcher shows the same dialog as the
            // back button.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // AppStateManager is told of the stop after the parent's onStop has run.
        AppStateManager.getInstance().onStop();
    }

//--------------------- Private Methods ---------------------

    private void setupActionBar() {
        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The adjust fragment reports to this activity through FilterListener, set before that
        // fragment can first be shown.
        adjustFragment.setListener(this);
    }

    private void setupListeners() {
        binding.btnEraser.setOnClickListener(this::onEraserClick);
        binding.btnItemPen.setOnClickListener(this::onPenClick);
        binding.btnAdjust.setOnClickListener(this::onAdjustClick);
        // The observer stays attached; onLayoutReady keeps only the first size it sees.
        binding.frameLayoutGlitter.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutReady);

        constraintSet = new ConstraintSet();
        // The pen fragment is shown first to match the default currentMode, and then the panel and
        // tabs are drawn to match panelVisible and currentMode.
        showFragment(penFragment);

        updatePanelLayout();
        updateTabStyles();
        binding.btnRemote.setOnClickListener(this::onPanelToggleClick);
        binding.btnNext.setOnClickListener(this::onSaveClick);
    }

    private void onEraserClick(View v) {
        switchToEraser();
    }

    private void onPenClick(View v) {
        switchToPen();
    }

    private void onAdjustClick(View v) {
        switchToAdjust();
    }

    private void onLayoutReady() {
        // Records only the first layout's size. Later layouts, including those caused by
        // resizeImageView shrinking the frame, leave the values alone, so the fit is always
        // measured against the original area.
        if (maxWidth < 0 && maxHeight < 0) {
            maxWidth = binding.frameLayoutGlitter.getWidth();
            maxHeight = binding.frameLayoutGlitter.getHeight();
        }
    }

    private void onPanelToggleClick(View v) {
        togglePanel();
    }

    private void onSaveClick(View v) {
        exportToEditor();
    }

    private void handleIntentImage() {
        // If the extra is missing, no load starts.
        selectedImage = getIntent().getParcelableExtra("uri_glitter");
        if (selectedImage != null) {
            binding.progressBarGlitter.setVisibility(View.VISIBLE);
            // Glide loads into the background ImageView. Both listener methods return false, so
            // Glide still does its normal handling of the target after each callback.
            Glide.with(this)
                    .asBitmap()
                    .load(selectedImage.path)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load hides the spinner, shows a toast and closes the
                            // screen, all posted to the UI thread.
                            runOnUiThread(() -> {
                                binding.progressBarGlitter.setVisibility(View.GONE);
                                Toast.makeText(GlitterActivity.this, "Image error!", Toast.LENGTH_SHORT).show();
                                finish();
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            runOnUiThread(() -> {
                                binding.progressBarGlitter.setVisibility(View.GONE);
                                // On success the frame is resized to the bitmap's aspect ratio.
                                resizeImageView(resource);
                            });
                            return false;
                        }
                    })
                    .into(binding.imgBackgroundGlitter);
        }
    }

    /**
     * replace removes whatever fragment is in the feature container. commit runs later, so the new
     * fragment is not yet attached when this method returns; a null fragment is ignored.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(com.elrelin.photoglittereffects.R.id.frameLayoutFeature, fragment);
            transaction.commit();
        }
    }

    private ColorMatrixColorFilter getColorMatrixColorSaturationFilter(float value) {
        // Rebuilt on each call and kept in the field so getColorMatrixColorFilter can append it.
        // The channel scale runs first, then the stored adjustment: with value 0.5 and no
        // adjustment, a pixel of 200, 100, 50 becomes 100, 50, 25, with alpha unchanged.
        colorIntensityMatrix = new ColorMatrix();
        colorIntensityMatrix.setScale(value, value, value, 1);
        ColorMatrix combined = new ColorMatrix(colorIntensityMatrix);
        if (colorAdjustMatrix != null) {
            combined.postConcat(colorAdjustMatrix);
        }
        return new ColorMatrixColorFilter(combined);
    }

    private ColorMatrixColorFilter getColorMatrixColorFilter() {
        ColorMatrix cm = new ColorMatrix();
        // Row-major 4x5 matrix. Red keeps factor 1, green and blue are multiplied by green and
        // blue, temperature is added to all three as the fifth-column offset, and alpha passes
        // through; saturation by intensity is then appended. With the defaults the result is the
        // identity.
        cm.set(new float[]{1, 0, 0, 0, temperature, 0, green, 0, 0, temperature, 0, 0, blue, 0, temperature, 0, 0, 0, 1, 0});
        ColorMatrix cmI = new ColorMatrix();
        cmI.setSaturation(intensity);
        cm.postConcat(cmI);
        // Kept on its own so the saturation filter can append this adjustment; neither matrix
        // folds in the other, so values do not compound.
        colorAdjustMatrix = new ColorMatrix();
        colorAdjustMatrix.set(cm);
        // The saturation scale, if any, is appended only to the applied filter and not to the
        // stored adjustment.
        if (colorIntensityMatrix != null) {
            cm.postConcat(colorIntensityMatrix);
        }
        return new ColorMatrixColorFilter(cm);
    }


    private void togglePanel() {
        panelVisible = !panelVisible;
        updatePanelLayout();
    }

    private void updatePanelLayout() {
        // Starts from the root's current constraints so that only the panel's vertical anchor
        // changes; 0 is ConstraintSet.PARENT_ID, the root itself.
        constraintSet.clone(binding.rootViewGlitter);

        if (panelVisible) {
            Glide.with(this).load(com.elrelin.photoglittereffects.R.drawable.ic_down).into(binding.btnRemote);
            constraintSet.clear(binding.frameLayoutFeature.getId(), ConstraintSet.TOP);
            constraintSet.connect(binding.frameLayoutFeature.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
        } else {
            Glide.with(this).load(com.elrelin.photoglittereffects.R.drawable.ic_up).into(binding.btnRemote);
            constraintSet.clear(binding.frameLayoutFeature.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(binding.frameLayoutFeature.getId(), ConstraintSet.TOP, 0, ConstraintSet.BOTTOM);
        }

        // The delayed transition must begin before applyTo, so the panel move animates with the
        // 200 ms bounds transition.
        TransitionManager.beginDelayedTransition(binding.rootViewGlitter, createBoundsTransition());
        constraintSet.applyTo(binding.rootViewGlitter);
    }

    /**
     * Shows the pen fragment, puts the GlitterView into paint mode, highlights the tab and reopens
     * the panel if it was hidden. The eraser and adjust switches below follow the same order.
     */
    private void switchToPen() {
        showFragment(penFragment);
        binding.glitterView.setMode(GlitterView.Mode.PAINT);
        currentMode = ToolType.PEN.value;
        updateTabStyles();
        if (!panelVisible) {
            panelVisible = true;
            updatePanelLayout();
        }
    }

    private void switchToEraser() {
        showFragment(eraserFragment);
        binding.glitterView.setMode(GlitterView.Mode.ERASER);
        currentMode = ToolType.ERASER.value;
        updateTabStyles();
        if (!panelVisible) {
            panelVisible = true;
            updatePanelLayout();
        }
    }

    private void switchToAdjust() {
        showFragment(adjustFragment);
        binding.glitterView.setMode(GlitterView.Mode.ADJUST);
        currentMode = ToolType.ADJUST.value;
        updateTabStyles();
        if (!panelVisible) {
            panelVisible = true;
            updatePanelLayout();
        }
    }

    private void updateTabStyles() {
        binding.btnItemPen.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_glitter_item, 0, 0);
        binding.btnEraser.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_eraser, 0, 0);
        binding.btnAdjust.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_adjust, 0, 0);
        binding.btnItemPen.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.gray));
        binding.btnEraser.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.gray));
        binding.btnAdjust.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.gray));

        // All tabs are reset to grey first, then only the current one gets its selected icon and
        // white text. Any mode other than pen or eraser highlights adjust.
        if (currentMode == ToolType.PEN.value) {
            binding.btnItemPen.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_glitter_item_select, 0, 0);
            binding.btnItemPen.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.white));
        } else if (currentMode == ToolType.ERASER.value) {
            binding.btnEraser.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_eraser_select, 0, 0);
            binding.btnEraser.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.white));
        } else {
            binding.btnAdjust.setCompoundDrawablesWithIntrinsicBounds(0, com.elrelin.photoglittereffects.R.drawable.ic_adjust_selected, 0, 0);
            binding.btnAdjust.setTextColor(getResources().getColor(com.elrelin.photoglittereffects.R.color.white));
        }
    }

    private void loadGlitterBitmaps(IconGlitter item, int position) {
        try {
            // Positions 0 to 11 get the icon1 drawable as a second bitmap after the item's own;
            // later positions get only the item's bitmap. On OutOfMemoryError the view keeps its
            // previous bitmaps, since setBitmapArray runs only after every decode succeeds.
            if (position < 12) {
                loadBitmaps(new int[]{item.getResource(), com.elrelin.photoglittereffects.R.drawable.icon1});
            } else {
                loadBitmaps(new int[]{item.getResource()});
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes each resource synchronously on the calling thread and hands the list to the
     * GlitterView in the same order as the ids.
     */
    private void loadBitmaps(int[] resources) throws OutOfMemoryError {
        ArrayList<Bitmap> dataArray = new ArrayList<>();
        for (int res : resources) {
            dataArray.add(BitmapFactory.decodeResource(getResources(), res));
        }
        binding.glitterView.setBitmapArray(dataArray);
    }

    private Single<Bitmap> createBitmapObservable() {
        // Nothing is loaded until subscription; each subscriber triggers its own Glide load
        // through loadSelectedBitmap.
        return Single.create(this::loadSelectedBitmap);
    }

    private static Transition createBoundsTransition() {
        Transition transition = new ChangeBounds();
        // A 200 ms linear animation of the panel's bounds change.
        transition.setDuration(200);
        transition.setInterpolator(new LinearInterpolator());
        return transition;
    }

    /**
     * Swallows load errors from setBrightness, including the missing-image case, so the user sees
     * no message.
     */
    private static void handleError(Throwable error) throws Throwable {
        // Errors are ignored
    }

    private void applyGlitterEffect(int intensity, Bitmap bitmap) throws Throwable {
        // The brightness value is passed as the blur radius, and the blurred copy replaces the
        // background ImageView's content.
        Blurry.with(this)
                .radius(intensity)
                .from(bitmap)
                .into(binding.imgBackgroundGlitter);
    }

    private void loadSelectedBitmap(SingleEmitter<Bitmap> emitter) throws Throwable {
        // Without an image the Single fails at once with an IllegalStateException, which
        // setBrightness discards.
        if (selectedImage != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(selectedImage.path)
                    .into(new BitmapTarget(this, emitter));
        } else {
            emitter.onError(new IllegalStateException());
        }
    }

    private void resizeImageView(Bitmap bm) {
        if (bm != null) {
            ViewGroup.LayoutParams params = binding.frameLayoutGlitter.getLayoutParams();
            // Fits the bitmap inside the recorded area and keeps its ratio. With a 1000x1000 area,
            // a 2000x1000 bitmap (ratio 2 > 1) gets width 1000 and height 1000*1000/2000 = 500,
            // while a 1000x2000 bitmap gets height 1000 and width 500; both sizes are truncated to
            // int.
            float bmRatio = (float) bm.getWidth() / (float) bm.getHeight();
            float resizeRatio = maxWidth / maxHeight;

            if (bmRatio > resizeRatio) {
                params.width = (int) maxWidth;
                params.height = (int) (maxWidth * bm.getHeight() / bm.getWidth());
            } else {
                params.height = (int) maxHeight;
                params.width = (int) (maxHeight * bm.getWidth() / bm.getHeight());
            }

            binding.frameLayoutGlitter.setLayoutParams(params);
        }
    }

    private void exportToEditor() {
        // Shows the spinner, creates the output file and then renders the glitter frame into it.
        // Both callbacks switch to the UI thread before they touch views or start an activity.
        binding.progressBarGlitter.setVisibility(View.VISIBLE);
        File file = FileUtils.createOutputFile(this.getApplicationContext());

        FrameStateUtils.saveViewToFile(binding.frameLayoutGlitter, file.getAbsolutePath(), 100, new OnSaveListener() {
            @Override
            public void onSaved() {
                ArrayList<Image> list = new ArrayList<>();
                // The saved file is wrapped in an Image with id 101 and sent as a one-item list
                // under list_image. This activity is not finished, so returning from the editor
                // lands back here.
                list.add(new Image(101, file.getName(), file.getAbsolutePath(), false));
                runOnUiThread(() -> openEditor(list));
            }

            @Override
            public void onSaveFailed() {
                // On failure the spinner is hidden and an error toast is shown, and the user stays
                // on this screen.
                runOnUiThread(() -> showError());
            }

            private void showError() {
                binding.progressBarGlitter.setVisibility(View.GONE);
                Toast.makeText(GlitterActivity.this, getString(com.elrelin.photoglittereffects.R.string.error), Toast.LENGTH_SHORT).show();
            }

            private void openEditor(ArrayList<Image> list) {
                binding.progressBarGlitter.setVisibility(View.GONE);
                Intent intent = new Intent(GlitterActivity.this, PhotoEditorActivity.class);
                intent.putParcelableArrayListExtra("list_image", list);
                startActivity(intent);
            }
        });
    }
}
