/*
 * Keeps the loaded photo as an unfiltered bitmap in photo and redraws the view from it through
 * showPhoto, which applies the current filter and intensity each time, so flips, turns and filter
 * changes never stack filters. Cropping leaves through a file and CropImageActivity and comes back
 * through loadPhoto. Tools open a panel with openPanel and close it with closePanel, and toolType
 * records which one is open for the back handler. Sticker, overlay and filter downloads share
 * LoadingCallback for the progress dialog, and save renders the edit area to an image.
 */
package com.solvenor.catcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.darsh.multipleimageselect.models.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.prineto.android.collageviews.CardView;
import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.EffectActivity;
import com.solvenor.catcamera.frame.OverlayFragment;
import com.solvenor.catcamera.frame.models.Overlay;
import com.solvenor.catcamera.freestyle.FilterFragment;
import com.solvenor.catcamera.photoeditor.BrushView;
import com.solvenor.catcamera.photoeditor.TextInfo;
import com.solvenor.catcamera.widget.BottomDetailBar;
import com.solvenor.catcamera.widget.PhotoEditorToolsView;
import com.solvenor.catcamera.widget.TransformToolsView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.data.AppSettings;
import app.data.FrameStateUtils;
import app.data.JsonCallback;
import app.data.StickerLoader;
import app.editor.panels.ColorPickerFragment;
import app.editor.panels.StickerFragment;
import app.editor.panels.ToolType;
import base.Constants;
import data.SaveListener;
import dialogs.DownloadDialog;
import dialogs.FontPickerDialog;
import download.DownloadCallback;
import filters.FilterAdapter;
import filters.OnFilterItemClickListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import text.TextFragment;
import transform.TransformType;

/**
 * Edits one photo (item 0 of "list_image", a file path or a content uri): fit or crop it to the
 * area, paint on it, add text and stickers (also the man and woman make-up ones), an overlay and a
 * filter, and crop, flip or turn it. Each tool opens its panel under the photo. Save puts the
 * edited photo into the gallery and opens Share; Back asks first.
 */
public class PhotoEditorActivity extends BaseActivity implements PhotoEditorToolsView.PhotoEditorToolsListener,
        TransformToolsView.TransformToolsListener, BottomDetailBar.BottomDetailBarListener, ColorPickerFragment.ColorPickerListener,
        StickerFragment.StickerIconListener, OverlayFragment.OverlayListener, OnFilterItemClickListener, FilterFragment.FilterListener,
        TextFragment.TextListener {
    /**
     * Largest decoded width and height in pixels: with CENTER_INSIDE a 4000x3000 photo comes out
     * near 1280x960, and a smaller photo is not scaled up.
     */
    private static final int MAX_SIZE = 1280;
    /**
     * onActivityResult reloads the photo only for this request code.
     */
    private static final int REQUEST_CROP = 1000;

    public ViewGroup rootLayout;
    public View editArea;
    public ImageView photoView;
    public BrushView brushView;
    public ImageView overlayView;
    public StickerView stickerView;
    public View detailLayout;
    public BottomDetailBar bottomBar;
    public TransformToolsView transformTools;
    public PhotoEditorToolsView toolsView;
    /**
     * The progress dialog that every LoadingCallback drives.
     */
    public DownloadDialog loadingDialog;
    /**
     * Created once in onCreate and reused each time its panel opens, so download notices and
     * selections reach the same instance.
     */
    public OverlayFragment overlayFragment;
    public FilterFragment filterFragment;
    /**
     * Replaced for each new text sticker in onText; the color pickers report the chosen colors
     * back to it.
     */
    public TextFragment textFragment;
    /**
     * UNKNOWN while no panel is open; back closes an open panel before anything else.
     */
    public ToolType toolType = ToolType.UNKNOWN;

    /** The photo as transformed, before the filter. */
    public Bitmap photo;
    /**
     * The filter that showPhoto passes to the native library; only applyFilter changes it.
     */
    public String filterConfig = "";
    /**
     * The filter strength, changed by the intensity slider.
     */
    public float filterIntensity = 1f;
    /**
     * Set after a successful save, so back then leaves without asking.
     */
    public boolean saved;
    /**
     * Font names and typefaces at the same index, filled once on the first font pick.
     */
    private final ArrayList<String> fontNames = new ArrayList<>();
    private final ArrayList<Typeface> typefaces = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        rootLayout = findViewById(R.id.root_layout);
        editArea = findViewById(R.id.edit_area);
        photoView = findViewById(R.id.photo_view);
        brushView = findViewById(R.id.brush_view);
        overlayView = findViewById(R.id.overlay_view);
        stickerView = findViewById(R.id.sticker_view);
        detailLayout = findViewById(R.id.detail_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        transformTools = findViewById(R.id.transform_tools);
        toolsView = findViewById(R.id.tools_view);
        toolsView.setOnPhotoEditorToolsClickListener(this);
        transformTools.setOnTransformToolsViewClickListener(this);
        bottomBar.setOnBottomDetailBarClickListener(this);
        // The back button goes through the dispatcher, so it takes the same steps as the system
        // back.
        findViewById(R.id.back_button).setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        findViewById(R.id.save_button).setOnClickListener(v -> save());
        // The overlay stays invisible until its alpha is set by the overlay panel.
        overlayView.setImageAlpha(0);
        loadingDialog = new DownloadDialog(this);
        overlayFragment = OverlayFragment.newInstance();
        filterFragment = FilterFragment.newInstance();
        // The filter panel gets the loader EffectActivity provides for its lookup-table images.
        filterFragment.setLoadImageCallback(EffectActivity.lookupTableLoader(this));
        setupStickerView();

        // Only the first image is edited; the path is null when the extra is missing or empty.
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("list_image");
        loadPhoto(images == null || images.isEmpty() ? null : images.get(0).path);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Order matters: an open panel closes first, a saved photo leaves at once, and
                // only an unsaved one asks.
                if (!toolType.matches(ToolType.UNKNOWN)) {
                    closePanel();
                } else if (saved) {
                    finish();
                } else {
                    // Save and share saves, discard clears the stored frame state and leaves,
                    // cancel keeps editing.
                    new AlertDialog.Builder(PhotoEditorActivity.this)
                            .setTitle(R.string.exit)
                            .setMessage(R.string.exit_message)
                            .setPositiveButton(R.string.save_and_share, (dialog, id) -> save())
                            .setNegativeButton(R.string.discard, (dialog, id) -> {
                                FrameStateUtils.clearFrameState(PhotoEditorActivity.this);
                                finish();
                            })
                            .setNeutralButton(R.string.cancel, (dialog, id) -> dialog.cancel())
                            .show();
                }
            }
        });
    }

    private void setupStickerView() {
        // The selected sticker gets delete, flip and zoom handles, each icon running its event.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, flipIcon, zoomIcon));
        // Constrained mode is turned on for the sticker view.
        stickerView.setConstrained(true);
    }

    /** Glide reads both a file path and a content uri string; the decode runs off the main thread. */
    private void loadPhoto(String path) {
        // Glide's get() blocks, so fromCallable runs it on the io scheduler and the bitmap is
        // handled on the main thread. On failure a toast shows and the previous photo stays.
        addDisposables(Single.fromCallable(() -> Glide.with(this).asBitmap().load(path).downsample(DownsampleStrategy.CENTER_INSIDE).submit(MAX_SIZE, MAX_SIZE).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // After a crop this replaces the photo with the cropped file, which already
                    // holds the earlier turns and flips.
                    photo = bitmap;
                    showPhoto();
                }, error -> Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show()));
    }

    /** The photo with the chosen filter at its intensity. */
    private void showPhoto() {
        // The filter is applied to a copy from the untouched photo each time, so changing the
        // filter or intensity replaces the old effect instead of adding to it.
        photoView.setImageBitmap(CGENativeLibrary.filterImage_MultipleEffects(photo, filterConfig, filterIntensity));
    }

    // region panels

    private void openPanel(Fragment panel) {
        // The tools view reports which tool was just tapped.
        toolType = toolsView.getType();
        bottomBar.setTitle(toolType.getDisplayName(this));
        // A null panel means the transform tool, which shows the transform buttons instead of the
        // fragment container.
        findViewById(R.id.fragment_container).setVisibility(panel == null ? View.GONE : View.VISIBLE);
        transformTools.setVisibility(panel == null ? View.VISIBLE : View.GONE);
        if (panel != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, panel).commit();
        }
        // The brush view takes touches only while the brush tool is open.
        brushView.setDrawing(toolType == ToolType.BRUSH_TYPE);
        // The transition starts before the visibility changes so that the swap of bars animates.
        TransitionManager.beginDelayedTransition(rootLayout);
        toolsView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    private void closePanel() {
        toolType = ToolType.UNKNOWN;
        brushView.setDrawing(false);
        // Deselecting the sticker hides its handles when the panel closes.
        stickerView.clearCurrentSticker();
        TransitionManager.beginDelayedTransition(rootLayout);
        detailLayout.setVisibility(View.GONE);
        toolsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFirstAction() {
        // Edits are applied live, so both bar actions only close the panel.
        closePanel();
    }

    @Override
    public void onSecondAction() {
        closePanel();
    }

    @Override
    public void onFitToggled(boolean toggled) {
        // Crop fills the edit area and cuts the edges; fit shows the whole photo with bands.
        photoView.setScaleType(toggled ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onBrush() {
        openPanel(ColorPickerFragment.newInstance());
    }

    @Override
    public void onText() {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(getString(R.string.default_text));
        textSticker.setTextColor(ContextCompat.getColor(this, R.color.default_text_color));
        textSticker.resizeText();
        // The sticker is added before its panel opens, because the text tools act on whichever
        // sticker is current.
        stickerView.addSticker(textSticker);
        // TextInfo is built from the new sticker for the text panel.
        textFragment = TextFragment.newInstance(new TextInfo(textSticker));
        openPanel(textFragment);
    }

    @Override
    public void onSticker() {
        openPanel(StickerFragment.newInstance());
    }

    @Override
    public void onManSticker() {
        // The make-up sticker lists come as JSON kept in AppSettings.
        openPanel(StickerFragment.newInstance(AppSettings.getManMakeUpJson()));
    }

    @Override
    public void onWomenSticker() {
        openPanel(StickerFragment.newInstance(AppSettings.getWomenMakeUpJson()));
    }

    @Override
    public void onOverlay() {
        openPanel(overlayFragment);
    }

    @Override
    public void onFilter() {
        openPanel(filterFragment);
    }

    @Override
    public void onTransform() {
        // The transform tool has no fragment; openPanel shows the transform buttons instead.
        openPanel(null);
    }

    // endregion

    // region brush

    @Override
    public void onColorSelected(String color) {
        // The color arrives as a string such as "#FF0000" and is parsed to an int.
        brushView.setColor(Color.parseColor(color));
    }

    @Override
    public void onClearSelected() {
        brushView.clear();
    }

    // endregion

    // region transform

    @Override
    public void onTransformSelected(TransformType transformType) {
        // Nothing to transform until the first load has finished.
        if (photo == null) {
            return;
        }
        switch (transformType) {
            case CROP:
                // The crop starts from the photo as turned and flipped so far.
                File current = FrameStateUtils.createCropFile(this);
                // The current photo is written at quality 100, so the crop screen starts from the
                // photo as turned and flipped so far.
                FrameStateUtils.saveBitmap(this, photo, current.getPath(), 100, new SaveListener() {
                    @Override
                    public void onSuccess() {
                        startActivityForResult(new Intent(PhotoEditorActivity.this, CropImageActivity.class)
                                .putExtra("image_path", current.getPath()), REQUEST_CROP);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(PhotoEditorActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
                // Returns without showPhoto, since the photo only changes once the crop result
                // comes back.
                return;
            case FLIP_HORIZONTAL:
                photo = CardView.flipHorizontal(photo);
                break;
            case FLIP_VERTICAL:
                photo = CardView.flipVertical(photo);
                break;
            case ROTATE:
                // A quarter turn per press; four presses bring the photo back to where it started.
                photo = CardView.rotateBitmap(photo, 90);
                break;
        }
        showPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop or a missing result leaves the photo as it was.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            loadPhoto(data.getStringExtra(CropImageActivity.EXTRA_CROP_FILE_PATH));
        }
    }

    // endregion

    // region stickers

    @Override
    public void onIconSelected(StickerIcon stickerIcon) {
        // Stickers from the assets or already on disk go straight in; the others are downloaded
        // first.
        if (stickerIcon.isFromAssets() || FrameStateUtils.isStickerDownloaded(this, stickerIcon)) {
            addSticker(stickerIcon);
            return;
        }
        FrameStateUtils.downloadSticker(this, stickerIcon, new LoadingCallback(stickerIcon.getThumb()) {
            @Override
            public void onComplete() {
                // The dialog is finished first, then the sticker is added.
                super.onComplete();
                addSticker(stickerIcon);
            }
        });
    }

    private void addSticker(StickerIcon stickerIcon) {
        // Stays null when the file can't be opened or decoded, and then no sticker is added.
        Drawable drawable = null;
        try {
            drawable = stickerIcon.isFromAssets() ? Drawable.createFromStream(getAssets().open(stickerIcon.getFull()), null)
                    : Drawable.createFromPath(FrameStateUtils.getStickerPath(this, stickerIcon));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            stickerView.addSticker(new DrawableSticker(drawable));
        }
    }

    /** The download dialog shows a download's steps; an error without a connection is a toast. */
    private class LoadingCallback implements DownloadCallback {
        private final String thumbnail;

        LoadingCallback(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public void onStart() {
            // The dialog is shown before the thumbnail and loading state are set on it.
            loadingDialog.show();
            loadingDialog.setThumbnail(thumbnail);
            loadingDialog.startLoading();
        }

        @Override
        public void onProgress(int progress) {
            loadingDialog.setProgress(progress);
        }

        @Override
        public void onComplete() {
            loadingDialog.finishLoading();
        }

        @Override
        public void onError(boolean isInternetError, String message) {
            // A connection error closes the dialog with a toast; any other error is shown inside
            // the dialog.
            if (isInternetError) {
                loadingDialog.dismiss();
                Toast.makeText(PhotoEditorActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
            } else {
                loadingDialog.showError();
            }
        }
    }

    // endregion

    // region overlay

    @Override
    public void onOverlaySelected(Overlay overlay) {
        // An overlay already on disk loads at once; its alpha stays as the slider last set it.
        if (FrameStateUtils.isOverlayDownloaded(this, overlay)) {
            Glide.with(this).load(FrameStateUtils.getOverlayPath(this, overlay)).into(overlayView);
            return;
        }
        FrameStateUtils.downloadOverlay(this, overlay, new LoadingCallback(overlay.getThumb()) {
            @Override
            public void onComplete() {
                super.onComplete();
                // The panel is told first so the item shows as downloaded, then the overlay loads.
                overlayFragment.notifyOverlayDownloaded(overlay);
                Glide.with(PhotoEditorActivity.this).load(FrameStateUtils.getOverlayPath(PhotoEditorActivity.this, overlay)).into(overlayView);
            }
        });
    }

    @Override
    public void onOverlayAlphaChanged(int alpha) {
        overlayView.setImageAlpha(alpha);
    }

    @Override
    public void onOverlayCleared() {
        overlayView.setImageAlpha(0);
    }

    // endregion

    // region filter

    @Override
    public void onItemClick(FilterAdapter adapter, FilterItem item, int position, View view) {
        // An item with no bitmap name is a built-in config filter needing no file; the others need
        // their file on disk.
        if (TextUtils.isEmpty(item.getNameBitmap()) || FrameStateUtils.isFilterDownloaded(this, item)) {
            applyFilter(item, position);
            return;
        }
        FrameStateUtils.downloadFilter(this, item, new LoadingCallback(item.getThumbnail()) {
            @Override
            public void onComplete() {
                super.onComplete();
                // The panel marks the item as downloaded before the filter is applied.
                filterFragment.notifyItemDownloaded(position);
                applyFilter(item, position);
            }
        });
    }

    private void applyFilter(FilterItem item, int position) {
        // For a file filter the config becomes the filter folder plus the file name, so a bitmap
        // name "warm.png" gives FILTER_FOLDER + "warm.png".
        filterConfig = TextUtils.isEmpty(item.getNameBitmap()) ? item.getConfig() : Constants.FILTER_FOLDER + item.getNameBitmap();
        // The panel highlights the chosen item.
        filterFragment.selectItem(position);
        showPhoto();
    }

    @Override
    public void onFilterIntensityChanged(float value) {
        filterIntensity = value;
        showPhoto();
    }

    // endregion

    // region text

    private TextSticker currentText() {
        Sticker sticker = stickerView.getCurrentSticker();
        // Null when nothing is selected or the selected sticker is an image, so the text handlers
        // then do nothing.
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }

    /** Turns a paint flag of the selected text on or off. */
    private void toggleFlag(int flag) {
        TextSticker text = currentText();
        if (text != null) {
            // XOR flips just this bit: with underline on, another press clears it, and the other
            // flags are kept.
            text.setPaintFlags(text.getPaintFlags() ^ flag);
            // A changed paint changes the text's size, so the sticker is measured again before the
            // redraw.
            text.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onUnderline() {
        toggleFlag(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onStrikeThrough() {
        toggleFlag(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onBold() {
        toggleFlag(Paint.FAKE_BOLD_TEXT_FLAG);
    }

    @Override
    public void onItalic() {
        TextSticker text = currentText();
        if (text != null) {
            // Italic is toggled on the typeface style; bold is toggled as the fake bold paint flag
            // instead.
            text.setTypefaceStyle(text.getTypefaceStyle() ^ Typeface.ITALIC);
            text.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextEditDone() {
        closePanel();
    }

    @Override
    public void onTextAlignmentChanged(Layout.Alignment alignment) {
        TextSticker text = currentText();
        if (text != null) {
            text.setTextAlign(alignment);
            text.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onTextChanged(String value) {
        TextSticker text = currentText();
        if (text != null) {
            text.setText(value);
            text.resizeText();
            stickerView.invalidate();
        }
    }

    @Override
    public void onPickTextColor() {
        TextSticker text = currentText();
        if (text != null) {
            pickColor(text.getTextColor(), color -> {
                text.setTextColor(color);
                // The text panel is given the same color so its control matches the sticker.
                textFragment.setTextColor(color);
            });
        }
    }

    @Override
    public void onPickTextBackgroundColor() {
        TextSticker text = currentText();
        if (text != null) {
            pickColor(text.getTextBackgroundColor(), color -> {
                text.setTextBackgroundColor(color);
                textFragment.setTextBackgroundColor(color);
            });
        }
    }

    private interface ColorChoice {
        void apply(int color);
    }

    /**
     * One dialog serves both text and background colors; the choice runs only on Done, followed by
     * a redraw.
     */
    private void pickColor(int initialColor, ColorChoice choice) {
        ColorPickerDialogBuilder.with(this)
                .setTitle(R.string.choose_color)
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.done, (dialog, selectedColor, allColors) -> {
                    choice.apply(selectedColor);
                    stickerView.invalidate();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .build()
                .show();
    }

    /** The fonts of the assets' fonts folder, each named by its file name without the extension. */
    @Override
    public void onPickFont() {
        TextSticker text = currentText();
        if (text == null) {
            return;
        }
        // Filled only on the first pick; later picks reuse the same two lists.
        if (fontNames.isEmpty() && StickerLoader.listFonts() != null) {
            for (String font : StickerLoader.listFonts()) {
                // The name is the file name up to its last dot, so "Title.ttf" is listed as
                // "Title".
                fontNames.add(font.substring(0, font.lastIndexOf('.')));
                typefaces.add(Typeface.createFromAsset(getAssets(), "fonts/" + font));
            }
        }
        FontPickerDialog picker = new FontPickerDialog(this);
        picker.setTitle(R.string.choose_font);
        picker.setFonts(fontNames, typefaces)
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.cancel())
                .setPositiveButton(R.string.done, (dialog, id) -> {
                    // When no font was picked, Done leaves the text as it was.
                    if (picker.getSelectedTypeface() != null) {
                        text.setTypeface(picker.getSelectedTypeface());
                        stickerView.invalidate();
                    }
                });
        picker.create().show();
    }

    @Override
    public void onAddText() {
        // Each press adds a new text sticker and opens its panel.
        onText();
    }

    // endregion

    private void save() {
        // Deselecting first keeps the sticker handles out of the saved image.
        stickerView.clearCurrentSticker();
        FrameStateUtils.saveViewAsImage(editArea, 100, new JsonCallback() {
            @Override
            public void onSuccess(String path) {
                // The activity stays open under Share, and back now leaves without asking.
                saved = true;
                Toast.makeText(PhotoEditorActivity.this, R.string.save_image_success, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(PhotoEditorActivity.this, ShareActivity.class).putExtra("image_path", path));
            }

            @Override
            public void onFailure() {
                // saved stays false, so back still asks before leaving.
                Toast.makeText(PhotoEditorActivity.this, R.string.share_image_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
