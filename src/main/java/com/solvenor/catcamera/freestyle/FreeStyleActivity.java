/*
 * Runs a free-style collage editor: images from the intent are decoded on worker threads with
 * Glide and placed as cards on a CollageView, while four parallel lists (original path, edited
 * path, filter config, decode size) keep per-image entries in card order, indexed by the collage's
 * selected position. Most tool taps swap a fragment into the bottom panel and animate the layout
 * between collapsed and expanded states, with toolType recording which panel is open, so a back
 * press closes the panel before it offers to exit. Filters run as a chain through an invisible
 * ImageGLSurfaceView, one image at a time, and canProcessNext lets only one pass run at once.
 * Stickers and text live on a StickerView, and overlays, backgrounds and borders go to their own
 * views. The preview container is saved to an image and handed to the share screen; onCreate must
 * find the views before initData wires listeners onto them.
 */
package com.solvenor.catcamera.freestyle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import base.BaseFragment;
import base.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvenor.catcamera.CropImageActivity;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;
import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.BackgroundFragment;
import com.solvenor.catcamera.frame.EffectActivity;
import com.solvenor.catcamera.frame.OverlayFragment;
import com.solvenor.catcamera.frame.models.Background;
import com.solvenor.catcamera.frame.models.Overlay;
import com.solvenor.catcamera.photoeditor.TextInfo;
import com.solvenor.catcamera.widget.BottomDetailBar;
import com.solvenor.catcamera.widget.FreeStyleToolsView;
import com.solvenor.catcamera.widget.ImageDetailToolsView;
import com.prineto.android.collageviews.CardView;
import com.prineto.android.collageviews.CollageView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import app.data.CollageLayouts;
import app.data.FrameStateUtils;
import app.data.JsonCallback;
import app.data.StickerLoader;

import dialogs.DownloadDialog;
import dialogs.FontPickerDialog;

import download.DownloadCallback;

import filters.FilterAdapter;
import filters.OnFilterItemClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

import app.editor.panels.StickerFragment;
import app.editor.panels.ToolType;

import text.TextFragment;

import tools.ToolsFragment;

import touch.TouchCallback;

/**
 * Acts as the listener for every tool panel and toolbar, so panel callbacks land here and change
 * shared state directly: toolType for the open panel, the parallel per-image lists, and the views
 * found in initViews.
 */
public class FreeStyleActivity extends BaseActivity implements FreeStyleToolsView.FreeStyleToolsListener, RatioFragment.RatioListener, BottomDetailBar.BottomDetailBarListener, OverlayFragment.OverlayListener, BackgroundFragment.BackgroundListener, StickerFragment.StickerIconListener,
        TextFragment.TextListener, BorderFragment.BorderListener, ImageDetailToolsView.ImageDetailToolsListener, OnFilterItemClickListener, FilterFragment.FilterListener {

    /**
     * Passed as the third argument of logEvent by trackToolEvent, so every tool event logged here
     * carries this key.
     */
    public static final String EVENT_KEY = "free_style_event";
    /**
     * Reused by both layout methods; each call first clones the current constraints of rootLayout,
     * so whatever the set held from an earlier call is overwritten.
     */
    public final ConstraintSet constraintSet = new ConstraintSet();
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    /**
     * viewWidth and viewHeight hold the last laid-out size of collageContainer, refreshed by the
     * global layout listener in initData; they stay 0 until the first layout pass, and the ratio
     * methods size the preview container from them.
     */
    public float viewWidth;
    public float viewHeight;
    public FrameLayout collageContainer;

    public FrameLayout previewContainer;
    public ImageView backgroundView;
    public CollageView collageView;
    public FreeStyleToolsView toolsView;
    public LinearLayout bottomLayout;
    public BottomDetailBar bottomBar;
    public ImageView overlayView;
    public StickerView stickerView;
    /**
     * Kept at alpha 0 by setupGlView and used as a filter engine: a bitmap and a config are set on
     * it, and the filtered result comes back through one of the two QueryResultBitmapCallback
     * fields.
     */
    public ImageGLSurfaceView glView;
    public ProgressBar progressBar;

    public Transition transition;
    public DownloadDialog loadingDialog;

    public FilterFragment filterFragment;
    public RatioFragment ratioFragment;
    public OverlayFragment overlayFragment;
    public BackgroundFragment backgroundFragment;
    public StickerFragment stickerFragment;
    public TextFragment textFragment;
    public BorderFragment borderFragment;
    public ToolsFragment toolsFragment;

    /**
     * Shared between worker threads and the UI thread: written by createImageLoader,
     * decodeSelectedImage, decodeEffectImage, onSelectedBitmapLoaded and onCardSelected, and read
     * by refreshCollage and showCurrentBitmap to fill the selected card.
     */
    public Bitmap currentBitmap;
    /**
     * Per-index x and y positions from CollageLayouts for the size of the most recent batch; each
     * call to addCollageBitmaps replaces it.
     */
    public List<Pair<Float, Float>> gridPositions;
    /**
     * Square size passed to Glide's submit for decoding; set from CollageLayouts for the count of
     * the most recent batch and used as the fallback when sizes has no entry for an index.
     */
    public int thumbnailSize;
    /**
     * Receives the GL result during a filter pass and routes it to onBitmapLoaded, which moves the
     * chain to the next image.
     */
    public ImageGLSurfaceView.QueryResultBitmapCallback onCollageImageLoaded;
    /**
     * Receives the GL result when a single image is refreshed (crop, change photo) and routes it
     * to onSelectedBitmapLoaded, which only updates the selected card.
     */
    public ImageGLSurfaceView.QueryResultBitmapCallback onGlImageLoaded;
    public CGENativeLibrary.LoadImageCallback imageCallback;

    /**
     * Index of the image the filter chain is working on; set on the worker thread in
     * loadFilteredBitmap and read by onBitmapLoaded and onCollageBitmapLoaded to pick the card and
     * the next step.
     */
    public int currentIndex;
    public String currentFilterConfig;
    /**
     * Used only by the filter chain in showBitmapInGl; the single-image refresh paths always pass
     * 1F instead.
     */
    public float filterIntensity = 1F;

    public final float defaultRatio = 1F;
    /**
     * UNKNOWN means no panel is open; the back callback tests this first, collapsing an open panel
     * and resetting toolType before it considers leaving the screen.
     */
    public ToolType toolType = ToolType.UNKNOWN;
    /**
     * typefaces and fontNames are parallel lists filled together by loadFonts, so index i of one
     * matches index i of the other when handed to FontPickerDialog.
     */
    public final ArrayList<Typeface> typefaces = new ArrayList<>();
    public final ArrayList<String> fontNames = new ArrayList<>();
    public boolean fontsLoaded = false;
    /**
     * Decides whether a back press with no panel open shows the exit dialog; opening any tool sets
     * it, while a successful share or removing the last card clears it.
     */
    public boolean showExitConfirm = true;
    /**
     * Gate for filter passes: cleared when a pass starts, set again when the last image is done,
     * when a step fails, when a download errors, or when the loading dialog's cancel is clicked,
     * so a second pass cannot start over a running one.
     */
    public boolean canProcessNext = true;

    // data to process image
    public final List<String> imagePaths = new ArrayList<>();
    /**
     * Starts equal to imagePaths; crop and effect results replace entries here while the original
     * stays in imagePaths, so crop always starts from the original and effects build on the edited
     * file.
     */
    public final List<String> editedPaths = new ArrayList<>();
    /**
     * One config per image, "" meaning none; applyFilter overwrites every slot with one config,
     * while an effect result replaces just the selected slot.
     */
    public final List<String> filterConfigs = new ArrayList<>();
    /**
     * Decode size per image, appended on the worker thread in loadCollageBitmaps, so it can be
     * shorter than the other lists while cards are still loading; readers check its size before
     * indexing.
     */
    public final List<Integer> sizes = new ArrayList<>();

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. The first picked image replaces the selected
     * card's original and edited paths, then loadAndDisplay decodes it and reapplies that slot's
     * filter.
     */
    public final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            List<Image> imageList = result.getData().getParcelableArrayListExtra("images");
            if (imageList != null) {
                String current = imageList.get(0).path;
                replaceOriginalPath(current);
                replaceEditedPath(current);
                loadAndDisplay(current);
            }
        }
    });

    /**
     * The crop result replaces only the edited path; imagePaths keeps the original, so a later
     * crop is offered the uncropped file again.
     */
    public final ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String path = result.getData().getStringExtra("crop_file_path");
            replaceEditedPath(path);
            loadImageForSelection(path);
        }
    });

    /**
     * Add More results go to handleAlbumResult, which appends the new images to all parallel lists
     * and the collage.
     */
    public final ActivityResultLauncher<Intent> addMoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleAlbumResult(result));

    /**
     * Effect results carry both a new file and a filter config key, and handleEffectResult writes
     * both into the selected slot.
     */
    public final ActivityResultLauncher<Intent> effectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleEffectResult(result));

    /**
     * Background image picks are decoded off the main thread in handleImagesResult and shown in
     * backgroundView.
     */
    public final ActivityResultLauncher<Intent> backgroundImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleImagesResult(result));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before initViews, whose findViewById calls would otherwise
        // return null, and initData needs the found views and the loading dialog, so the order of
        // these calls matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style_edit);
        initViews();
        setupToolbar();

        transition = createTransition();
        loadingDialog = new DownloadDialog(this);
        // Cancelling the loading dialog reopens the filter gate through resetProcessing, so a
        // cancelled download does not leave canProcessNext false.
        loadingDialog.setOnCancelClickListener(this::resetProcessing);

        initData();

        // Back handling has two levels: an open panel is collapsed first, and only with no panel
        // open does back offer to leave the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!toolType.matches(ToolType.UNKNOWN)) {
                    applyCollapsedLayout();
                    // Sticker and text panels also leave a sticker selected on the StickerView, so
                    // the selection is cleared along with the panel.
                    if (toolType.matches(ToolType.STICKER_TYPE) || toolType.matches(ToolType.TEXT_TYPE)) {
                        stickerView.clearCurrentSticker();
                    }
                    toolType = ToolType.UNKNOWN;
                } else {
                    // With unsaved changes the user chooses save and share, discard, or cancel;
                    // without them the frame state is cleared and the screen closes at once.
                    if (showExitConfirm) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FreeStyleActivity.this);
                        builder.setTitle(R.string.exit)
                                .setMessage(R.string.exit_message)
                                .setPositiveButton(R.string.save_and_share, (dialog, id) -> onExitConfirmed(dialog, id))
                                .setNegativeButton(R.string.discard, (dialog, id) -> onExitDiscarded(dialog, id))
                                .setNeutralButton(R.string.cancel, (dialog, id) -> onExitCancelled(dialog, id));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        FrameStateUtils.clearFrameState(FreeStyleActivity.this);
                        finish();
                    }
                }
            }

            // Saving does not finish the activity; saveAndShare starts ShareActivity and clears
            // showExitConfirm on success, so the next back press exits without asking.
            private void onExitConfirmed(DialogInterface dialog, int id) {
                dialog.dismiss();
                saveAndShare();
            }

            // Discarding clears the stored frame state before finishing so none of it is kept for
            // a later visit.
            private void onExitDiscarded(DialogInterface dialog, int id) {
                dialog.dismiss();
                FrameStateUtils.clearFrameState(FreeStyleActivity.this);
                finish();
            }

            private void onExitCancelled(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_free_style, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through the back dispatcher so it gets the same two-level
        // panel and exit handling as the system back button.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.action_share) {
            saveAndShare();
        }

        return true;
    }


    // region initViews

    private void initViews() {
        // Each view is looked up once here and kept in a public field; every later method uses
        // these fields, so initViews must run before anything else touches them.
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.tool_bar);
        collageContainer = findViewById(R.id.collage_container);
        previewContainer = findViewById(R.id.preview_container);
        backgroundView = findViewById(R.id.background_view);
        collageView = findViewById(R.id.collage_view);
        toolsView = findViewById(R.id.tools_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        overlayView = findViewById(R.id.overlay_view);
        stickerView = findViewById(R.id.sticker_view);
        glView = findViewById(R.id.gl_image_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    // endregion

    // region setupViews

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The tool strip's taps come back to this activity through the FreeStyleToolsListener
        // methods such as onFilter and onSticker.
        toolsView.setOnFreeStyleToolsClickListener(this);
    }

    private void initData() {
        // The list_image extra is what the previous screen passes; if it is missing no image lists
        // are filled and the collage starts empty.
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("list_image");
        if (images != null) {
            // The four calls fill the parallel lists in the same order, one entry per image, so
            // index i means the same image in each; sizes is appended later on the worker thread
            // started by addCollageBitmaps.
            addOriginalPaths(images);
            addEditedPaths(images);
            addEmptyFilterSlots(images);
            addCollageBitmaps(images);
        }

        // The panel fragments are created once and reused on every open, except textFragment,
        // which is rebuilt from the chosen text sticker each time a text panel opens.
        filterFragment = FilterFragment.newInstance();
        ratioFragment = RatioFragment.newInstance();
        overlayFragment = OverlayFragment.newInstance();
        backgroundFragment = BackgroundFragment.newInstance();
        stickerFragment = StickerFragment.newInstance();
        borderFragment = BorderFragment.newInstance();
        toolsFragment = ToolsFragment.newInstance();

        // The listener fires on every layout pass, so viewWidth and viewHeight follow the
        // container whenever it is resized by the panel animations.
        collageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateViewSize());
        bottomBar.setOnBottomDetailBarClickListener(this);
        // Alpha 0 keeps the overlay invisible until onOverlayAlphaChanged sets a value;
        // onOverlayCleared returns it to 0 instead of removing the image.
        overlayView.setImageAlpha(0);

        collageView.setCardBorderWidth(8);
        // Card callbacks from the collage view: onRemoveCard is called to remove a card, and
        // onCardSelected when a card is selected.
        collageView.setCallback(new TouchCallback() {
            // The selected position is read before the card is removed and used to drop that index
            // from each parallel list, so the lists stay aligned with the remaining cards.
            @Override
            public void onRemoveCard(CardView card) {
                int currentPosition = collageView.getSelectedPosition();
                removeEffectAt(currentPosition);
                removeOriginalPathAt(currentPosition);
                removeEditedPathAt(currentPosition);

                collageView.removeCard(card);

                // With no cards left the panel closes and the exit prompt is turned off, so back
                // then leaves without the dialog.
                if (collageView.getCount() == 0) {
                    applyCollapsedLayout();
                    showExitConfirm = false;
                }
            }

            @Override
            public void onCardSelected(CardView card) {
                // The card's bitmap is cached in currentBitmap before the tools panel opens, so
                // tools that act on the selected image start from it.
                currentBitmap = card.getBitmap();
                collageView.setCardSelected(card);
                showToolsPanel();
            }
        });

        // The native filter library calls loadImage for resources named in filter configs; names
        // are resolved under the app's files directory, and a missing file or a failed open gives
        // null.
        imageCallback = new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                Log.i("libCGE_java", "Loading file: " + name);
                File file = new File(getFilesDir(), name);
                if (file.exists()) {
                    try (FileInputStream stream = new FileInputStream(file)) {
                        return BitmapFactory.decodeStream(stream);
                    } catch (IOException e) {
                        Log.e("libCGE_java", "Can not open file " + name);
                        return null;
                    }
                }
                return null;
            }

            @Override
            public void loadImageOK(Bitmap bitmap, Object arg) {
                // The bitmap handed back here is recycled, so nothing else may keep a reference to
                // a bitmap returned by loadImage.
                bitmap.recycle();
            }
        };
        filterFragment.setLoadImageCallback(imageCallback);
        // The same callback is given to the filter fragment and installed globally with a null
        // argument, so both resolve filter resources from the files directory.
        CGENativeLibrary.setLoadImageCallback(imageCallback, null);

        setupStickerView();
        setupGlView();
    }

    private void updateViewSize() {
        // Reads the container's current size; the ratio methods divide by viewHeight, so their
        // results depend on this having run after layout.
        viewWidth = collageContainer.getWidth();
        viewHeight = collageContainer.getHeight();
    }

    private void setupStickerView() {
        // set icon for sticker view
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_close_white_18dp),
                0);
        // Each icon gets the event it fires when tapped; the second constructor argument sets
        // where the icon sits on the sticker's frame.
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_flip_white_18dp),
                3);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon resizeIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_scale_white_18dp),
                1);
        resizeIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon editIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(this, R.drawable.icon_pen_1_24),
                2);
        // Releasing the pen icon opens the panel matching the current sticker: a text sticker gets
        // a fresh TextFragment built from its own properties, and a drawable sticker reopens the
        // shared stickerFragment.
        editIcon.setIconEvent(new StickerIconEvent() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {
            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    toolType = ToolType.TEXT_TYPE;
                    bottomBar.setTitle(toolType.getDisplayName(FreeStyleActivity.this));
                    textFragment = TextFragment.newInstance(new TextInfo((TextSticker) currentSticker));
                    showFragment(textFragment);
                    applyExpandedLayout();
                    stickerView.setSelected(true);
                } else if (stickerView.getCurrentSticker() instanceof DrawableSticker) {
                    toolType = ToolType.STICKER_TYPE;
                    bottomBar.setTitle(toolType.getDisplayName(FreeStyleActivity.this));
                    showFragment(stickerFragment);
                    applyExpandedLayout();
                    stickerView.setSelected(true);
                }
            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {
            }
        });


        // The list order does not matter for placement, since each icon already carries its
        // position from its constructor.
        stickerView.setIcons(Arrays.asList(deleteIcon, flipIcon, resizeIcon, editIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);

        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setDispatchToChild(false);
        // Background taps and deletions close an open sticker or text panel through the back
        // dispatcher, which also clears the sticker selection and resets toolType.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onBackgroundClick() {
                if (toolType == ToolType.STICKER_TYPE) {
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                if (toolType == ToolType.STICKER_TYPE || toolType == ToolType.TEXT_TYPE) {
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A drawable sticker only records STICKER_TYPE without opening its panel, while a
                // text sticker opens the text panel right away and deselects any collage card so
                // text edits are not mixed with card tools.
                if (sticker instanceof DrawableSticker) {
                    toolType = ToolType.STICKER_TYPE;
                } else if (sticker instanceof TextSticker) {
                    toolType = ToolType.TEXT_TYPE;
                    bottomBar.setTitle(toolType.getDisplayName(FreeStyleActivity.this));
                    textFragment = TextFragment.newInstance(new TextInfo((TextSticker) sticker));
                    showFragment(textFragment);
                    collageView.clearSelection();
                    applyExpandedLayout();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    private void setupGlView() {
        // At alpha 0 the GL view still renders while staying invisible, so it serves as an
        // off-screen filter engine whose output is read back with getResultBitmap.
        glView.setAlpha(0.0F);
        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The two callbacks are stored once so every getResultBitmap call routes to the right
        // handler: the filter chain or a single-image refresh.
        onCollageImageLoaded = bitmap -> onBitmapLoaded(bitmap);
        onGlImageLoaded = bitmap -> onSelectedBitmapLoaded(bitmap);
    }

    // endregion

    // region ui logic

    private void applyExpandedLayout() {
        // Cloning first keeps every other constraint of rootLayout; only the toolbar, tool strip
        // and bottom panel are moved.
        constraintSet.clone(rootLayout);

        constraintSet.clear(toolbar.getId(), ConstraintSet.TOP);
        // The toolbar's bottom is pinned to the parent's top, pushing it off-screen above, with
        // the tool strip pushed below the bottom and the detail panel pulled up into view.
        constraintSet.connect(toolbar.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10);

        constraintSet.clear(toolsView.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(toolsView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.clear(bottomLayout.getId(), ConstraintSet.TOP);
        constraintSet.connect(bottomLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // beginDelayedTransition must come before applyTo so the constraint change is animated
        // with the shared ChangeBounds transition rather than applied instantly.
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraintSet.applyTo(rootLayout);
    }

    private void applyCollapsedLayout() {
        // Reverses applyExpandedLayout: the toolbar returns to the top, the tool strip to the
        // bottom, and the detail panel moves below the screen.
        constraintSet.clone(rootLayout);

        constraintSet.clear(toolbar.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(toolbar.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        constraintSet.clear(toolsView.getId(), ConstraintSet.TOP);
        constraintSet.connect(toolsView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.clear(bottomLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(bottomLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraintSet.applyTo(rootLayout);
    }

    private Transition createTransition() {
        // ChangeBounds animates the moved views' bounds over 300 ms; the anticipate-overshoot
        // interpolator pulls back slightly first and overshoots at the end.
        Transition transition = new ChangeBounds();
        transition.setDuration(300L);
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));

        return transition;
    }

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever panel fragment was in the container, so only one panel is shown
        // at a time; commit schedules the change rather than running it at once.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void updateTitleForTool() {
        // toolType is taken from the tool strip, so the title and later guards depend on the strip
        // reporting the tool just tapped.
        toolType = toolsView.getType();
        bottomBar.setTitle(toolType.getDisplayName(this));
    }

    public void showToolsPanel() {
        // Reopening while the tools panel is already shown does nothing, so selecting another card
        // does not replace the fragment or restart the animation.
        if (!toolType.matches(ToolType.TOOLS_TYPE)) {
            toolType = ToolType.TOOLS_TYPE;
            bottomBar.setTitle(toolType.getDisplayName(this));
            bottomBar.setIconsVisibility(true, true);
            showFragment(toolsFragment);
            applyExpandedLayout();
        }
    }

    private void trackToolEvent(String event, String name) {
        // Each tool tap is logged with its event id, display name and EVENT_KEY through
        // BaseActivity's logEvent.
        logEvent(event, name, EVENT_KEY);
    }

    // endregion

    // region function for FreeStyleToolsView

    @Override
    public void onAddMore() {
        trackToolEvent("tool_add_more", "Tool Add More");
        // The guard ignores repeated taps while the picker is open; handleAlbumResult resets
        // toolType to UNKNOWN, even on a cancelled pick, so the tool can be used again.
        if (toolType != ToolType.ADD_MORE_TYPE) {
            showExitConfirm = true;
            // The collage holds at most 9 images; the picker limit is what is left, for example 4
            // cards give a limit of 9 - 4 = 5.
            if (collageView.getCount() == 9) {
                Toast.makeText(this, R.string.limit_9_image_message, Toast.LENGTH_SHORT).show();
            } else {
                toolType = toolsView.getType();
                Intent intent = new Intent(this, AlbumSelectActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("limit", 9 - collageView.getCount());
                addMoreLauncher.launch(intent);
            }
        }
    }

    @Override
    public void onOverlay() {
        trackToolEvent("tool_overlay", "Tool Overlay");
        // Same pattern as the other panel tools: skip when this panel is already open, otherwise
        // mark unsaved changes, set the title from the tool strip, show the fragment and expand
        // the layout.
        if (toolType != ToolType.OVERLAY_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);
            showFragment(overlayFragment);
            applyExpandedLayout();
        }
    }

    @Override
    public void onBorder() {
        trackToolEvent("tool_border", "Tool Border");
        if (toolType != ToolType.BORDER_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);
            showFragment(borderFragment);
            applyExpandedLayout();
        }
    }

    @Override
    public void onRatio() {
        trackToolEvent("tool_ratio", "Tool Ratio");
        if (toolType != ToolType.RATIO_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);
            showFragment(ratioFragment);
            applyExpandedLayout();
        }
    }

    @Override
    public void onFilter() {
        trackToolEvent("tool_filter", "Tool Filter All");
        if (toolType != ToolType.FILTER_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);
            showFragment(filterFragment);
            applyExpandedLayout();
        }
    }

    @Override
    public void onBackground() {
        trackToolEvent("tool_background", "Tool Background");
        if (toolType != ToolType.BACKGROUND_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);
            showFragment(backgroundFragment);
            applyExpandedLayout();
        }
    }

    @Override
    public void onText() {
        trackToolEvent("tool_text", "Tool Text");
        if (toolType != ToolType.TEXT_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(false, true);

            // Each opening of the text tool adds a new default text sticker; the fragment is built
            // from it before it is added so the panel shows its starting text, color and
            // alignment.
            TextSticker textSticker = createTextSticker();
            textFragment = TextFragment.newInstance(new TextInfo(textSticker));
            showFragment(textFragment);
            applyExpandedLayout();
            stickerView.addSticker(textSticker);
        }
    }

    @Override
    public void onSticker() {
        trackToolEvent("tool_sticker", "Tool Sticker");
        // Unlike the other panels, the sticker and tools panels pass true as the first visibility
        // flag of the bottom bar.
        if (toolType != ToolType.STICKER_TYPE) {
            showExitConfirm = true;
            updateTitleForTool();
            bottomBar.setIconsVisibility(true, true);
            showFragment(stickerFragment);
            applyExpandedLayout();
        }
    }

    // endregion

    // region Collage

    public final void addCollageBitmaps(List<Image> images) {
        // An empty list does nothing; otherwise grid positions and the decode size are chosen from
        // the size of this batch, so adding 2 images uses the 2-image positions for indices 0 and
        // 1.
        if (images.size() > 0) {
            gridPositions = CollageLayouts.getCollagePositions(images.size());
            thumbnailSize = CollageLayouts.getCollageWidth(this, images.size());
            int currentSize = CollageLayouts.getCollageWidth(this, images.size());
            // Glide's blocking get cannot run on the main thread, so decoding runs on a new
            // thread; currentSize is captured as a local for the lambda.
            new Thread(() -> loadCollageBitmaps(images, currentSize)).start();
        }
    }

    private void loadCollageBitmaps(List<Image> images, int currentSize) {
        for (int i = 0; i < images.size(); i++) {
            // The size entry is appended before decoding, so sizes gains one entry per image even
            // when decoding fails.
            sizes.add(currentSize);
            Bitmap bitmap = null;
            int finalI = i;
            try {
                bitmap = Glide.with(this)
                        .asBitmap()
                        .load(images.get(i).path)
                        .submit(thumbnailSize, thumbnailSize)
                        .get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            Bitmap finalBitmap = bitmap;

            // finalI and finalBitmap are effectively final copies the lambda needs; runOnUiThread
            // posts in loop order, so cards are added in image order.
            runOnUiThread(() -> addCollageCard(finalI, finalBitmap, images));
        }
    }

    private void addCollageCard(int index, Bitmap finalBitmap, List<Image> images) {
        // An index past the grid positions adds no card, which avoids reading past the end of
        // gridPositions.
        if (index < gridPositions.size()) {
            collageView.addCard(
                    finalBitmap,
                    gridPositions.get(index).first,
                    gridPositions.get(index).second);
        }

        // Layout is requested once, after the last image of the batch has been posted.
        if (index == images.size() - 1) {
            collageView.requestLayout();
        }
    }

    public final void addOriginalPaths(List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            imagePaths.add(images.get(i).path);
        }
    }

    public final void addEditedPaths(List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            editedPaths.add(images.get(i).path);
        }
    }

    private void addEmptyFilterSlots(List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            // An empty string marks an image with no filter yet, giving each new image a slot so
            // filterConfigs stays the same length as the path lists.
            filterConfigs.add("");
        }
    }

    public final void removeEffectAt(int currentPosition) {
        // filterConfigs and sizes are checked separately because sizes is filled on a worker
        // thread and can be shorter; a position of -1 for no selection removes nothing.
        if (currentPosition >= 0 && currentPosition < filterConfigs.size()) {
            filterConfigs.remove(currentPosition);
        }
        if (currentPosition >= 0 && currentPosition < sizes.size()) {
            sizes.remove(currentPosition);
        }
    }

    public final void removeOriginalPathAt(int currentPosition) {
        if (currentPosition >= 0 && currentPosition < imagePaths.size()) {
            imagePaths.remove(currentPosition);
        }
    }

    public final void removeEditedPathAt(int currentPosition) {
        if (currentPosition >= 0 && currentPosition < editedPaths.size()) {
            editedPaths.remove(currentPosition);
        }
    }

    /**
     * Moves the selected image's entries to the end of the parallel lists. onToTop calls this
     * before reordering the collage.
     */
    public final void moveSelectedToEnd() {
        // For example with paths [a, b, c] and a selected at 0, each list becomes [b, c, a],
        // matching the card moved to the front of the drawing order.
        int currentPosition = collageView.getSelectedPosition();
        if (currentPosition >= 0 && currentPosition < imagePaths.size()) {
            String selectedImage = imagePaths.get(currentPosition);
            imagePaths.remove(currentPosition);
            imagePaths.add(selectedImage);

            String selectedEdited = editedPaths.get(currentPosition);
            editedPaths.remove(currentPosition);
            editedPaths.add(selectedEdited);

            filterConfigs.add(filterConfigs.remove(currentPosition));
            // sizes may still be filling, so it is moved only when it already has an entry for
            // this position.
            if (currentPosition < sizes.size()) {
                sizes.add(sizes.remove(currentPosition));
            }
        }
    }

    public final void replaceOriginalPath(String newPath) {
        int currentPosition = collageView.getSelectedPosition();
        // Removing and reinserting at the same index replaces one entry in place; with no
        // selection (-1) or an index past the end the list is left unchanged.
        if (currentPosition >= 0 && currentPosition < imagePaths.size()) {
            imagePaths.remove(currentPosition);
            imagePaths.add(currentPosition, newPath);
        }
    }

    public final void replaceEditedPath(String newEdited) {
        int currentPosition = collageView.getSelectedPosition();
        if (currentPosition >= 0 && currentPosition < editedPaths.size()) {
            editedPaths.remove(currentPosition);
            editedPaths.add(currentPosition, newEdited);
        }
    }

    public final void loadAndDisplay(String imagePath) {
        // Decoding runs on the io scheduler and the result is handled on the main thread; success
        // passes the slot index to applyFilterToGl and errors are dropped by ignoreError.
        addDisposables(createImageLoader(imagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyFilterToGl, FreeStyleActivity::ignoreError));
    }

    public final Single<Integer> createImageLoader(String imagePath) {
        // Decodes the new image at thumbnailSize, records that size for the selected slot, and
        // sets the bitmap on the GL view on the UI thread before emitting the slot index.
        return Single.create(emitter -> {
            try {
                currentBitmap = Glide.with(this)
                        .asBitmap()
                        .load(imagePath)
                        .submit(thumbnailSize, thumbnailSize)
                        .get();
                int position = collageView.getSelectedPosition();
                if (position < sizes.size()) {
                    sizes.set(position, thumbnailSize);
                }
                // When the selection is out of range or the bitmap has no area, neither success
                // nor error is emitted, so applyFilterToGl does not run for that image.
                if (position >= 0 && position < filterConfigs.size()) {
                    if (currentBitmap != null && currentBitmap.getWidth() > 0 && currentBitmap.getHeight() > 0) {
                        runOnUiThread(() -> {
                            glView.setImageBitmap(currentBitmap);
                            emitter.onSuccess(position);
                        });
                    }
                }
            } catch (InterruptedException | ExecutionException | OutOfMemoryError | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                // Every caught failure, including OutOfMemoryError, is passed on as an
                // IllegalStateException carrying the original message.
                emitter.onError(new IllegalStateException(e.getMessage()));
            }
        });
    }

    /**
     * Used as the error consumer of loadAndDisplay, so a failed decode leaves the card as it was
     * and shows nothing.
     */
    private static void ignoreError(Throwable e) throws Throwable {
    }

    private void applyFilterToGl(Integer index) throws Throwable {
        // The image gets its own stored config at full intensity, and the GL result goes to
        // onSelectedBitmapLoaded, which updates only the selected card.
        glView.setFilterWithConfig(filterConfigs.get(index));
        glView.setFilterIntensity(1F);
        glView.getResultBitmap(onGlImageLoaded);
    }

    // endregion

    // region Share

    private void saveAndShare() {
        // The current sticker is deselected before previewContainer is drawn into an image.
        stickerView.clearCurrentSticker();
        FrameStateUtils.saveViewAsImage(previewContainer, 100, new JsonCallback() {
            @Override
            public void onSuccess(String path) {
                Toast.makeText(FreeStyleActivity.this, R.string.save, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(FreeStyleActivity.this, ShareActivity.class);
                intent.putExtra("image_path", path);
                startActivity(intent);
                // Clearing showExitConfirm after a successful save means a later back press leaves
                // without asking again.
                showExitConfirm = false;
            }

            @Override
            public void onFailure() {
                // On failure no share screen opens and showExitConfirm is left as it was.
                Toast.makeText(FreeStyleActivity.this, R.string.share_image_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // endregion

    // region RatioFragment.RatioListener implement

    @Override
    public void onRatioSelected(int width, int height) {
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        // The chosen ratio is fitted inside the container. For a 1000 x 800 container (ratio
        // 1.25), 16:9 gives 1.78 >= 1.25, so width 1000 and height 1000 * 9 / 16 = 562; 4:5 gives
        // 0.8 < 1.25, so height 800 and width 800 * 4 / 5 = 640.
        float imageRatio = width / ((float) height);
        if (imageRatio >= viewWidth / viewHeight) {
            // The float results are truncated to whole pixels by the int casts.
            layoutParams.width = (int) viewWidth;
            layoutParams.height = (int) (viewWidth * height / width);
        } else {
            layoutParams.height = (int) viewHeight;
            layoutParams.width = (int) (viewHeight * width / height);
        }
        previewContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onRatioReset() {
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        // Reset fills the whole container again, using the size from the last layout pass.
        layoutParams.width = (int) viewWidth;
        layoutParams.height = (int) viewHeight;
        previewContainer.setLayoutParams(layoutParams);
    }

    // endregion

    // region Overlay

    @Override
    public void onOverlaySelected(Overlay overlay) {
        // A downloaded overlay is shown at once; otherwise it is downloaded with the loading
        // dialog first, and the fragment is told afterwards so it can mark the item as downloaded.
        if (FrameStateUtils.isOverlayDownloaded(this, overlay)) {
            loadOverlayImage(overlay);
        } else {
            FrameStateUtils.downloadOverlay(this, overlay, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    loadingDialog.setProgress(progress);
                }

                @Override
                public void onComplete() {
                    loadingDialog.finishLoading();
                    loadOverlayImage(overlay);
                    overlayFragment.notifyOverlayDownloaded(overlay);
                }

                @Override
                public void onStart() {
                    loadingDialog.show();
                    loadingDialog.setThumbnail(overlay.getThumb());
                    loadingDialog.startLoading();
                }

                @Override
                public void onError(boolean isInternetError, String message) {
                    // Internet errors show a toast, while other errors are shown in the loading
                    // dialog itself.
                    if (isInternetError) {
                        Toast.makeText(FreeStyleActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.showError();
                    }
                }
            });
        }
    }

    @Override
    public void onOverlayAlphaChanged(int alpha) {
        // ImageView image alpha runs from 0 (hidden) to 255 (opaque), so the slider value is
        // applied as is.
        overlayView.setImageAlpha(alpha);
    }

    @Override
    public void onOverlayCleared() {
        overlayView.setImageAlpha(0);
    }

    private void loadOverlayImage(Overlay overlay) {
        String path = FrameStateUtils.getOverlayPath(this, overlay);
        // Glide is bound to the application context, so the request is not tied to this activity's
        // lifecycle.
        RequestBuilder<Drawable> glideRequest = Glide.with(this.getApplicationContext()).load(path);
        glideRequest.into(overlayView);
    }

    // endregion

    // region Background

    @Override
    public void onBackgroundSelected(Background background) {
        // The downloaded check and the download callback mirror the overlay flow; a background too
        // large to decode is caught as OutOfMemoryError and leaves the old background.
        if (FrameStateUtils.isBackgroundDownloaded(this, background)) {
            try {
                setBackgroundImage(Drawable.createFromPath(FrameStateUtils.getBackgroundPath(FreeStyleActivity.this, background)));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            FrameStateUtils.downloadBackground(this, background, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    loadingDialog.setProgress(progress);
                }

                @Override
                public void onComplete() {
                    loadingDialog.finishLoading();
                    // The drawable is read from the file the download just wrote, then shown and
                    // reported to the fragment.
                    Drawable drawable = Drawable.createFromPath(FrameStateUtils.getBackgroundPath(FreeStyleActivity.this, background));
                    setBackgroundImage(drawable);
                    backgroundFragment.notifyBackgroundDownloaded(background);
                }

                @Override
                public void onStart() {
                    loadingDialog.show();
                    loadingDialog.setThumbnail(background.getThumb());
                    loadingDialog.startLoading();
                }

                @Override
                public void onError(boolean isInternetError, String message) {
                    if (isInternetError) {
                        Toast.makeText(FreeStyleActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.showError();
                    }
                }
            });
        }

    }

    /**
     * Corner radius changes are accepted but change nothing in the collage.
     */
    @Override
    public void onBorderRadiusChanged(float scale) {
    }

    @Override
    public void onBorderColorSelected(String color) {
        collageView.setCardBorderColor(color);
    }

    @Override
    public void onBorderWidthChanged(int size) {
        collageView.setCardBorderWidth(size);
    }

    @Override
    public void onBackgroundColorSelected(String color) {
        setBackgroundColor(color);
    }

    @Override
    public void onSecondAction() {
        // Closes any panel: toolType goes back to UNKNOWN, the layout collapses, and both the card
        // selection and the sticker selection are cleared.
        toolType = ToolType.UNKNOWN;
        applyCollapsedLayout();
        collageView.clearSelection();
        stickerView.clearCurrentSticker();
    }

    public void onToolsClose() {
        onSecondAction();
    }

    // endregion

    // region Frame

    @Override
    public void onPickBackgroundColor() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FreeStyleActivity.this);
        // The picker opens at white with a flower wheel and density 12, and on Done the chosen
        // color is converted to a hex string by applyBackgroundColor.
        builder.setTitle(R.string.choose_color)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.done, (dialog, selectedColor, allColors) -> applyBackgroundColor(dialog, selectedColor, allColors))
                .setNegativeButton(R.string.cancel, (dialog, id) -> cancelBackgroundColorPicker(dialog, id))
                .build()
                .show();
    }

    @Override
    public void onPickBorderColor() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FreeStyleActivity.this);
        builder.setTitle(R.string.choose_color)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.done, (dialog, selectedColor, allColors) -> applyBorderColor(dialog, selectedColor, allColors))
                .setNegativeButton(R.string.cancel, (dialog, id) -> cancelBorderColorPicker(dialog, id))
                .build()
                .show();
    }

    private static void cancelBorderColorPicker(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    private void applyBorderColor(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        // The mask drops the alpha byte and %06X prints six hex digits, so 0xFF3366CC becomes
        // "#3366CC", which Color.parseColor later reads as an opaque color.
        String colorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
        collageView.setCardBorderColor(colorHex);
    }

    private static void cancelBackgroundColorPicker(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    private void applyBackgroundColor(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        String colorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
        setBackgroundColor(colorHex);
    }

    private void setBackgroundColor(String color) {
        // The image is removed first so the new color is not hidden behind a previously set
        // background bitmap.
        backgroundView.setImageBitmap(null);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so callers
        // must pass a valid color string.
        backgroundView.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onChangePhoto() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        // The picker result goes to pickImageLauncher, which replaces the selected card's image
        // with the first picked one.
        intent.putExtra("type", 1);
        pickImageLauncher.launch(intent);
    }

    @Override
    public void onPickBackgroundImage() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        backgroundImageLauncher.launch(intent);
    }

    @Override
    public void onEffect() {
        int position = collageView.getSelectedPosition();
        // The edited path is sent so effects build on earlier crops and effects; with no valid
        // selection a toast is shown instead.
        if (position >= 0 && position < editedPaths.size()) {
            Intent intent = new Intent(this, EffectActivity.class);
            intent.putExtra("image_path", editedPaths.get(position));
            effectLauncher.launch(intent);
        } else {
            Toast.makeText(this, R.string.error_loading_effect_image, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUnderline() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        int flag = textSticker.getPaintFlags();
        // XOR toggles the flag, so tapping twice restores the original paint; resizeText then
        // recalculates the sticker's size before the view redraws.
        textSticker.setPaintFlags(flag ^ Paint.UNDERLINE_TEXT_FLAG);
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onStrikeThrough() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        int flag = textSticker.getPaintFlags();
        textSticker.setPaintFlags(flag ^ Paint.STRIKE_THRU_TEXT_FLAG);
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onBold() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        int flag = textSticker.getPaintFlags();
        // Bold is toggled with the fake-bold paint flag rather than the typeface style, so it
        // works with any font that has no bold face.
        textSticker.setPaintFlags(flag ^ Paint.FAKE_BOLD_TEXT_FLAG);
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onItalic() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        int flag = textSticker.getTypefaceStyle();
        // XOR with ITALIC toggles only the italic bit: NORMAL (0) becomes ITALIC (2), and ITALIC
        // becomes NORMAL again.
        textSticker.setTypefaceStyle(flag ^ Typeface.ITALIC);
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onTextEditDone() {
    }

    @Override
    public void onTextAlignmentChanged(Layout.Alignment alignment) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        // Alignment changes line layout, so the sticker is resized before redrawing.
        textSticker.setTextAlign(alignment);
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onPickTextColor() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        if (textSticker == null)
            return;

        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FreeStyleActivity.this);
        // The picker starts at the sticker's current text color, and Done applies the color to the
        // sticker and to the open text fragment.
        builder.setTitle(R.string.choose_color)
                .initialColor(textSticker.getTextColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.done, (dialog, selectedColor, allColors) -> applyTextColor(textSticker, dialog, selectedColor, allColors))
                .setNegativeButton(R.string.cancel, (dialog, id) -> onTextColorCancel(dialog, id))
                .build()
                .show();

    }

    private static void onTextColorCancel(DialogInterface di, int which) {
    }

    private void applyTextColor(TextSticker textSticker, DialogInterface dialog, int selectedColor, Integer[] allColors) {
        textSticker.setTextColor(selectedColor);
        stickerView.invalidate();
        // The text fragment is updated too so its own color display matches the sticker;
        // textFragment is set whenever a text panel opens.
        textFragment.setTextColor(selectedColor);
    }

    @Override
    public void onPickFont() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }

        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();

        // Fonts are read from assets once; the flag is set even when listFonts returns null, so
        // later calls do not try again.
        if (!fontsLoaded) {
            loadFonts();
            fontsLoaded = true;
        }

        FontPickerDialog builder = new FontPickerDialog(this);
        builder.setTitle(R.string.choose_font);
        builder.setFonts(fontNames, typefaces)
                .setOnFontSelectedListener(typeface -> ignoreTypeface(typeface))
                .setNegativeButton(R.string.cancel, (dialog, id) -> onFontCancel(dialog, id))
                .setPositiveButton(R.string.done, (dialog, id) -> applyFont(builder, textSticker, dialog, id));
        // Picking a font in the list does nothing by itself; only the positive button reads the
        // selected typeface and applies it.
        builder.create().show();
    }

    // The font is applied only when the dialog is confirmed.
    private static void ignoreTypeface(Typeface typeface) {
    }

    private static void onFontCancel(DialogInterface dialog, int id) {
    }

    private void applyFont(FontPickerDialog builder, TextSticker textSticker, DialogInterface dialog, int id) {
        Typeface typeface = builder.getSelectedTypeface();
        // With no font selected the sticker keeps its typeface.
        if (typeface == null) {
            return;
        }
        textSticker.setTypeface(typeface);
        stickerView.invalidate();
    }

    private void loadFonts() {
        // Each asset file becomes a display name without its extension and a typeface loaded from
        // the fonts folder, for example "Roboto.ttf" gives the name "Roboto".
        String[] fonts = StickerLoader.listFonts();
        if (fonts == null) {
            return;
        }

        for (String font : fonts) {
            String fontName = font.substring(0, font.lastIndexOf('.'));
            fontNames.add(fontName);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
            typefaces.add(typeface);
        }
    }

    @NonNull
    private TextSticker createTextSticker() {
        // Every new text sticker starts with the default text, centered, in the default color, and
        // is sized by resizeText before it is returned.
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(getString(R.string.default_text));
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setTextColor(ContextCompat.getColor(this, R.color.default_text_color));
        // Style NORMAL gives the italic toggle a clean starting point.
        textSticker.setTypefaceStyle(Typeface.NORMAL);
        textSticker.resizeText();
        return textSticker;
    }

    @Override
    public void onAddText() {
        // Adds one more text sticker while the text panel is open and rebuilds the panel around
        // it; toolType is left as it is.
        TextSticker textSticker = createTextSticker();
        textFragment = TextFragment.newInstance(new TextInfo(textSticker));
        showFragment(textFragment);
        stickerView.addSticker(textSticker);
    }

    @Override
    public void onTextChanged(String text) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) sticker;
        // The new text changes the sticker's bounds, so resizeText must run before the final
        // redraw.
        textSticker.setText(text);
        stickerView.invalidate();
        textSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onPickTextBackgroundColor() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (!(sticker instanceof TextSticker)) {
            return;
        }
        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FreeStyleActivity.this);
        // The picker starts at the sticker's current background color, and Done updates the
        // sticker and the text fragment.
        builder.setTitle(R.string.choose_color)
                .initialColor(textSticker.getTextBackgroundColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.done, (dialog, selectedColor, allColors) -> applyTextBackgroundColor(textSticker, dialog, selectedColor, allColors))
                .setNegativeButton(R.string.cancel, (dialog, id) -> onTextBackgroundColorCancel(dialog, id))
                .build()
                .show();
    }

    private static void onTextBackgroundColorCancel(DialogInterface di, int which) {
    }

    private void applyTextBackgroundColor(TextSticker textSticker, DialogInterface dialog, int selectedColor, Integer[] allColors) {
        textSticker.setTextBackgroundColor(selectedColor);
        stickerView.invalidate();
        textFragment.setTextBackgroundColor(selectedColor);
    }

    @Override
    public void onToTop() {
        // The lists are reordered first, while the collage still reports the selected card's old
        // position, then the card is brought to the front.
        moveSelectedToEnd();
        collageView.bringSelectedToFront();
        collageView.requestLayout();
    }

    @Override
    public void onZoomIn() {
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onFirstAction() {
    }

    @Override
    public void onRotate() {
        // Rotation and flips act on the selected card only and leave the per-image lists
        // unchanged.
        collageView.rotateSelected();
    }

    @Override
    public void onFlipHorizontal() {
        collageView.flipSelectedHorizontal();
    }

    @Override
    public void onFlipVertical() {
        collageView.flipSelectedVertical();
    }

    // endregion

    // region Filter

    @Override
    public void onItemClick(FilterAdapter adapter, FilterItem item, int position, View view) {
        onFilterItemClick(item, position);
    }

    /**
     * A change in intensity restarts the whole pass from the first image at that intensity, once
     * no pass is running.
     */
    @Override
    public void onFilterIntensityChanged(float value) {
        // The value is stored even while a pass runs, since showBitmapInGl reads filterIntensity
        // for each image, so images not yet processed use the new value.
        filterIntensity = value;
        if (canProcessNext) {
            canProcessNext = false;
            progressBar.setVisibility(View.VISIBLE);
            processImageAsync(0);
        }
    }

    public void onFilterItemClick(FilterItem filterItem, int position) {
        // A filter with no bitmap name is a pure config and applies at once; one with a bitmap
        // needs its file downloaded first.
        if (TextUtils.isEmpty(filterItem.getNameBitmap())) {
            applyFilterItem(filterItem, position);
        } else {
            if (FrameStateUtils.isFilterDownloaded(this, filterItem)) {
                applyFilterItem(filterItem, position);
            } else {
                FrameStateUtils.downloadFilter(this, filterItem, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        loadingDialog.setProgress(progress);
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.finishLoading();
                        filterFragment.notifyItemDownloaded(position);
                        applyFilterItem(filterItem, position);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                        loadingDialog.setThumbnail(filterItem.getThumbnail());
                        loadingDialog.startLoading();
                    }

                    @Override
                    public void onError(boolean isInternetError, String message) {
                        if (isInternetError) {
                            Toast.makeText(FreeStyleActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
                        } else {
                            loadingDialog.showError();
                        }
                        // A failed download reopens the gate so another filter can be tried.
                        canProcessNext = true;
                    }
                });
            }
        }
    }

    private void applyFilterItem(FilterItem filterItem, int position) {
        // While a pass runs, a click is ignored; the fragment highlight moves only if the fragment
        // is still attached.
        if (canProcessNext) {
            canProcessNext = false;
            applyFilter(filterItem);
            if (filterFragment.isAdded()) {
                filterFragment.selectItem(position);
            }
        }
    }

    private void resetProcessing(View view) {
        // Called from the loading dialog's cancel button so a cancelled download does not leave
        // the gate closed.
        canProcessNext = true;
    }

    private void applyFilter(FilterItem filterItem) {
        if (TextUtils.isEmpty(filterItem.getNameBitmap())) {
            // A bitmap filter's config is its file name under Constants.FILTER_FOLDER, which the
            // native library resolves through imageCallback.
            currentFilterConfig = filterItem.getConfig();
        } else {
            currentFilterConfig = Constants.FILTER_FOLDER + filterItem.getNameBitmap();
        }

        // Every slot, one per original path, gets the same config, so the filter applies to all
        // images and replaces any per-image effect config.
        filterConfigs.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            filterConfigs.add(currentFilterConfig);
        }

        progressBar.setVisibility(View.VISIBLE);
        processImageAsync(0);
    }

    /**
     * A filter pass runs as a chain, one image at a time: this method starts a worker for one
     * index, the worker posts the decoded bitmap to glView, glView hands the filtered result to
     * onBitmapLoaded, and onCollageBitmapLoaded then calls back here with the next index. An empty
     * list or an index past the end starts nothing and ends the pass.
     */
    private void processImageAsync(int index) {
        if (!(editedPaths == null || editedPaths.isEmpty()) && index < editedPaths.size()) {
            // Each step decodes on a new thread because Glide's blocking get cannot run on the
            // main thread.
            new Thread(() -> loadFilteredBitmap(index)).start();
        } else {
            // Nothing to filter ends the pass at once.
            progressBar.setVisibility(View.GONE);
            canProcessNext = true;
        }
    }

    private void loadFilteredBitmap(int position) {
        try {
            // Each image is decoded at its own recorded size, falling back to thumbnailSize when
            // sizes has no entry for this index yet.
            int currentSize = thumbnailSize;
            if (position < sizes.size()) {
                currentSize = sizes.get(position);
            }
            Bitmap bitmap = Glide.with(this)
                    .asBitmap()
                    .load(editedPaths.get(position))
                    .submit(currentSize, currentSize)
                    .get();

            // currentIndex is set before the GL step so onBitmapLoaded knows which card gets the
            // result.
            currentIndex = position;
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                runOnUiThread(() -> showBitmapInGl(bitmap));
                return;
            }
            // A bitmap with no area does not reach the GL view; the gate reopens instead.
            canProcessNext = true;
        } catch (InterruptedException | ExecutionException | OutOfMemoryError |
                 IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            canProcessNext = true;
        }

    }

    private void showBitmapInGl(Bitmap bm) {
        // The order matters: the image and config are set before the intensity, and only then is
        // the result requested, which arrives in onBitmapLoaded.
        glView.setImageBitmap(bm);
        glView.setFilterWithConfig(currentFilterConfig);
        glView.setFilterIntensity(filterIntensity);
        glView.getResultBitmap(onCollageImageLoaded);
    }

    // Continues with the next image until all edited images are filtered.
    private void onCollageBitmapLoaded(Bitmap bitmap) {
        // The result goes into the card onBitmapLoaded selected; at the last index the selection
        // is cleared and the pass ends, otherwise the next image starts.
        collageView.setSelectedBitmap(bitmap);
        if (currentIndex == editedPaths.size() - 1) {
            collageView.clearSelection();
            progressBar.setVisibility(View.GONE);
            canProcessNext = true;
        } else {
            processImageAsync(currentIndex + 1);
        }
    }

    private void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            // A failed result ends the pass, so the gate reopens and the progress bar goes.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                canProcessNext = true;
            });
            return;
        }
        // The card at currentIndex is selected first so onCollageBitmapLoaded writes the result
        // into that card.
        collageView.setSelectedPosition(currentIndex);
        runOnUiThread(() -> onCollageBitmapLoaded(bitmap));
    }

    private void onSelectedBitmapLoaded(Bitmap bitmap) {
        // A null result leaves the selected card unchanged.
        if (bitmap == null) return;
        currentBitmap = bitmap;
        runOnUiThread(() -> refreshCollage());
    }

    private void replaceFilterConfig(String filterConfig) {
        // Replaces the selected slot's config in place with the one returned from the effect
        // screen.
        int position = collageView.getSelectedPosition();
        filterConfigs.remove(position);
        filterConfigs.add(position, filterConfig);
    }

    // endregion

    // region CropImageActivity
    @Override
    public void onCrop() {
        int position = collageView.getSelectedPosition();
        // The original path is sent, so cropping always starts from the uncropped image; the
        // result replaces only the edited path.
        if (position >= 0 && position < imagePaths.size()) {
            Intent intent = new Intent(FreeStyleActivity.this, CropImageActivity.class);
            intent.putExtra("image_path", imagePaths.get(position));
            cropLauncher.launch(intent);
        } else {
            Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImageForSelection(String currentImage) {
        // An empty crop path shows an error instead of starting a decode.
        if (TextUtils.isEmpty(currentImage)) {
            Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show();
        } else {
            new Thread(() -> decodeSelectedImage(currentImage)).start();
        }
    }

    private void decodeSelectedImage(String imagePath) {
        try {
            // The image is decoded at the slot's recorded size on this worker thread, and with a
            // valid selection and a non-empty bitmap it is filtered with that slot's config and
            // put back into the card.
            int index = collageView.getSelectedPosition();
            int currentSize = thumbnailSize;
            if (index < sizes.size()) {
                currentSize = sizes.get(index);
            }
            currentBitmap = Glide.with(this)
                    .asBitmap()
                    .load(imagePath)
                    .submit(currentSize, currentSize)
                    .get();
            if (index > -1 && currentBitmap != null && currentBitmap.getWidth() > 0 && currentBitmap.getHeight() > 0) {
                runOnUiThread(() -> showCurrentBitmap(index));
            }
        } catch (InterruptedException | ExecutionException | OutOfMemoryError | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            // The toast is posted to the UI thread because this runs on a worker thread.
            runOnUiThread(() -> Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show());
        }
    }

    private void showCurrentBitmap(int index) {
        glView.setImageBitmap(currentBitmap);
        // The slot's own config is reapplied at full intensity, so a crop keeps the filter already
        // on that image; the result goes to onSelectedBitmapLoaded.
        glView.setFilterWithConfig(filterConfigs.get(index));
        glView.setFilterIntensity(1F);
        glView.getResultBitmap(onGlImageLoaded);
    }

    // endregion

    // region EffectActivity

    private void loadEffectImage(String filePath) {
        // An empty effect path shows an error; otherwise the file is decoded on a new thread.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, R.string.error_loading_effect_image, Toast.LENGTH_SHORT).show();
        } else {
            new Thread(() -> decodeEffectImage(filePath)).start();
        }
    }

    private void decodeEffectImage(String currentImage) {
        try {
            int index = collageView.getSelectedPosition();
            int currentSize = thumbnailSize;
            if (index < sizes.size()) {
                currentSize = sizes.get(index);
            }
            currentBitmap = Glide.with(this)
                    .asBitmap()
                    .load(currentImage)
                    .submit(currentSize, currentSize)
                    .get();
            // The effect file already holds the edited image, so it goes straight into the card
            // without a GL pass.
            runOnUiThread(() -> refreshCollage());
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show());
        }
    }

    private void refreshCollage() {
        // Writes currentBitmap into whichever card the collage has selected.
        collageView.setSelectedBitmap(currentBitmap);
    }

    // endregion

    // region AlbumSelectActivity

    private void handleAlbumResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<Image> images = result.getData().getParcelableArrayListExtra("images");

            if (images != null) {
                // New images are appended to every parallel list and then decoded into cards, in
                // the same order as at startup.
                addOriginalPaths(images);
                addEditedPaths(images);
                addEmptyFilterSlots(images);
                addCollageBitmaps(images);
            }
            collageView.requestLayout();
        }
        // A cancelled pick ends Add More too, so that it can be opened again.
        toolType = ToolType.UNKNOWN;
    }

    private void loadBackgroundImage(List<Image> images) {
        try {
            // Only the first picked image is used, decoded at thumbnailSize on the thread started
            // by handleImagesResult.
            Drawable drawable = Glide.with(this)
                    .asDrawable()
                    .load(images.get(0).path)
                    .submit(thumbnailSize, thumbnailSize)
                    .get();
            // The decoded drawable is shown on the UI thread, since views may only be changed
            // there.
            runOnUiThread(() -> setBackgroundImage(drawable));
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void setBackgroundImage(Drawable backgroundImage) {
        // The drawable goes through Glide into backgroundView, bound to the application context
        // rather than this activity.
        RequestBuilder<Drawable> glideRequest = Glide.with(this.getApplicationContext()).load(backgroundImage);
        glideRequest.into(backgroundView);
    }

    // endregion

    // region EffectActivity

    private void handleEffectResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent resultIntent = result.getData();
            String path = resultIntent.getStringExtra("effect_file");
            // The edited path and the config are replaced before decoding so the lists already
            // describe the new image when it appears.
            replaceEditedPath(path);
            replaceFilterConfig(resultIntent.getStringExtra("config_key"));
            loadEffectImage(path);
        }
    }

    // endregion

    // region Background image

    private void handleImagesResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent resultIntent = result.getData();
            ArrayList<Image> imageList = resultIntent.getParcelableArrayListExtra("images");
            if (imageList != null) {
                // Decoding blocks, so it runs on a new thread; a cancelled pick or missing list
                // changes nothing.
                new Thread(() -> loadBackgroundImage(imageList)).start();
            }
        }
    }

    // endregion

    // region StickerFragment.StickerIconListener implement

    @Override
    public void onIconSelected(StickerIcon stickerIcon) {
        // Stickers bundled in assets or already downloaded are added at once; others are
        // downloaded first with the loading dialog.
        if (stickerIcon.isFromAssets() || FrameStateUtils.isStickerDownloaded(this, stickerIcon)) {
            addSticker(stickerIcon);
        } else {
            FrameStateUtils.downloadSticker(this, stickerIcon, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    loadingDialog.setProgress(progress);
                }

                @Override
                public void onComplete() {
                    loadingDialog.finishLoading();
                    addSticker(stickerIcon);
                }

                @Override
                public void onStart() {
                    loadingDialog.show();
                    loadingDialog.setThumbnail(stickerIcon.getThumb());
                    loadingDialog.startLoading();
                }

                @Override
                public void onError(boolean isInternetError, String message) {
                    if (isInternetError) {
                        Toast.makeText(FreeStyleActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.showError();
                    }
                }
            });
        }
    }

    private void addSticker(StickerIcon stickerIcon) {
        DrawableSticker stickerDrawable = null;
        // Asset stickers are read from the assets stream and downloaded ones from their stored
        // file; if the drawable cannot be created, no sticker is added.
        if (stickerIcon.isFromAssets()) {
            try (InputStream stream = getAssets().open(stickerIcon.getFull())) {
                Drawable drawable = Drawable.createFromStream(stream, null);
                if (drawable != null) {
                    stickerDrawable = new DrawableSticker(drawable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String path = FrameStateUtils.getStickerPath(this, stickerIcon);
            Drawable drawable = Drawable.createFromPath(path);
            if (drawable != null) {
                stickerDrawable = new DrawableSticker(drawable);
            }
        }

        if (stickerDrawable != null) {
            stickerView.addSticker(stickerDrawable);
        }
    }
}
