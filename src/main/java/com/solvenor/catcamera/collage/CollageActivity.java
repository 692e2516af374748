/*
 * Builds and edits a photo collage from the images passed in the launching intent, then renders
 * the photo area to a file and opens a share screen. onCreate binds the views and calls initData,
 * which reads the images, creates the tool panels and sets up the puzzle and sticker views. It
 * then starts a worker thread that decodes bitmaps with blocking Glide calls and posts the pieces
 * back to the UI thread. With one image the collage has two pieces, a blurred background at index
 * 0 and the front picture at index 1, and imagePaths holds two paths. Tool callbacks set
 * currentMode, put a panel in the detail container and slide the toolbar, tools bar and detail bar
 * with constraint transitions, while back and the bottom bar actions return to the default mode.
 * Filters run as a pass over imagePaths on a hidden GL surface view, one image at a time, and
 * passRunning and passRequested make a pass that is asked for during another one start after it.
 */
package com.solvenor.catcamera.collage;

import androidx.annotation.NonNull;
import androidx.transition.TransitionManager;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;

import app.catcamera.core.R;
import app.data.FrameStateUtils;
import app.data.JsonCallback;
import app.data.StickerLoader;
import app.editor.panels.ColorPickerFragment;
import app.editor.panels.StickerFragment;
import app.editor.panels.ToolType;
import app.util.DisplayHelper;
import base.Constants;
import dialogs.DownloadDialog;
import dialogs.FontPickerDialog;
import download.DownloadCallback;
import filters.FilterAdapter;
import filters.OnFilterItemClickListener;
import puzzle.PuzzleLayoutProvider;
import puzzle.ShapeLayouts.ShapeLayout;
import text.TextFragment;
import tools.ToolsFragment;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvenor.catcamera.CropImageActivity;
import com.solvenor.catcamera.ShareActivity;
import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.BackgroundFragment;
import com.solvenor.catcamera.frame.EffectActivity;
import com.solvenor.catcamera.frame.OverlayFragment;
import com.solvenor.catcamera.frame.models.Background;
import com.solvenor.catcamera.frame.models.Overlay;
import com.solvenor.catcamera.freestyle.FilterFragment;
import com.solvenor.catcamera.photoeditor.TextInfo;
import com.solvenor.catcamera.widget.BottomDetailBar;
import com.solvenor.catcamera.widget.CollageToolsView;
import com.solvenor.catcamera.widget.ImageDetailToolsView;
import com.prineto.android.collageviews.CardView;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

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

public class CollageActivity extends BaseActivity implements CollageToolsView.CollageToolsListener,
        BottomDetailBar.BottomDetailBarListener, PuzzleAdapter.OnPuzzleSelectedListener,
        ImageDetailToolsView.ImageDetailToolsListener, OverlayFragment.OverlayListener, BorderFragment.BorderListener,
        CornerFragment.CornerListener, BackgroundFragment.BackgroundListener, BackgroundFragment.BlurListener, ColorPickerFragment.ColorPickerListener,
        StickerFragment.StickerIconListener, TextFragment.TextListener, OnFilterItemClickListener, FilterFragment.FilterListener {

    /**
     * Sent by onPickBackgroundImage in multi-image mode; its result goes to
     * replaceImagesFromAlbum, which turns the first picked image into the puzzle view background.
     */
    public static final int REQUEST_ADD_IMAGE = 1202;
    /**
     * Sent by onPickBackgroundImage for a single image; replaceBackgroundFromAlbum makes the
     * picked image the new source of the blurred background piece.
     */
    public static final int REQUEST_REPLACE_IMAGE = 1203;
    /**
     * Sent by onChangePhoto; replaceFirstImage puts the picked image into the handled piece, or
     * into the front piece of a single image, and runs its stored filter on it.
     */
    public static final int REQUEST_ALBUM_SELECT = 1204;
    public static final int MAX_IMAGE_COUNT = 10;
    public static final int MIN_PADDING_INDEX = 0;
    /**
     * Default gap for shape layouts, in the units of MAX_SHAPE_PADDING; the padding seek bar maps
     * its 0 to 100 progress onto 0 to MAX_SHAPE_PADDING, so 10 shows as progress 33.
     */
    public static final float DEFAULT_SHAPE_PADDING = 10;
    /**
     * Default ratio of a shape layout, shown on the ratio seek bar as progress 70.
     */
    public static final float DEFAULT_SHAPE_RATIO = 0.7f;
    public static final float MAX_SHAPE_PADDING = 30;

    /**
     * Replaced by onPuzzleSelected; loadBitmaps reads its area count to decide how many pieces to
     * add and whether bitmaps repeat.
     */
    public PuzzleLayout puzzleLayout;// save the puzzle layout which is currently using
    /**
     * Cleared when a tapped piece opens the piece tools and set again when that panel closes
     * through onBackPressed or onSecondAction, so a second tap cannot reopen the panel meanwhile.
     */
    public boolean canSelectPiece = true;// whether selecting a piece opens the piece tools
    /**
     * Starts true, is set again by each tool panel that opens and by the seek bars, and only a
     * successful save clears it; onBackPressed offers to save while it is set.
     */
    public boolean needsSave = true;
    public DownloadDialog progressDialog;
    /**
     * Amount placed after "lerp" in every blur effect string; onBlurChanged updates it, and later
     * background blurs, including those in applyFilteredBitmap and filterCallback, use it.
     */
    public float blurLevel = 1;
    public float shapeRatio = DEFAULT_SHAPE_RATIO;
    public float shapePadding = DEFAULT_SHAPE_PADDING;
    /**
     * Paths walked by the filter pass, one per piece; a single image gets two entries, and crop or
     * effect results for it replace entry 1.
     */
    public final List<String> imagePaths = new ArrayList<>();
    public final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Set in onStart and cleared in onStop; loadBitmaps adds pieces only while it is true, and
     * leaves the progress bar showing otherwise.
     */
    public boolean visible;
    /**
     * Fonts are read from the assets once, on the first onPickFont; fontNames and typefaces are
     * filled in the same order so the dialog can pair each name with its face.
     */
    public boolean fontsLoaded = false;
    public final ArrayList<Typeface> typefaces = new ArrayList<>();
    public final ArrayList<String> fontNames = new ArrayList<>();
    // filter config of each image
    public final List<String> filterConfigs = new ArrayList<>();
    /**
     * True when the intent carried exactly one image; many handlers branch on it between the
     * two-piece blurred-background collage and a regular one.
     */
    public boolean singleImage;
    public StickerFragment stickerTool;
    public TextFragment textFragment;
    public Toolbar toolbar;
    public ConstraintLayout rootLayout;
    public LinearLayout toolsLayout;
    public CollageToolsView collageTools;
    public BottomDetailBar bottomDetailBar;
    public LinearLayout detailLayout;
    public SquarePuzzleView puzzleView;
    public ProgressBar progressBar;
    public ImageView filterImageView;
    public FrameLayout detailContainer;
    public ConstraintLayout photoLayout;
    public StickerView stickerView;
    public ConstraintLayout blurSizeLayout;
    public SeekBar oneSizeSeekBar;
    public SeekBar shapePaddingSeekBar;
    public List<Image> images;
    public PuzzleLayoutFragment layoutTool;
    public BorderFragment borderTool;
    public CornerFragment cornerTool;
    public FilterFragment filterTool;
    public BackgroundFragment backgroundTool;
    public ColorPickerFragment shapeColorTool;
    public OverlayFragment overlayTool;
    public ToolsFragment singleTool;
    /**
     * Front picture of a single-image collage, decoded at screen width; applyFilterToOriginal
     * replaces it with a copy of each filtered or flipped result.
     */
    public Bitmap originalBitmap;
    /**
     * Latest blurred background of a single-image collage; after a blur change, color fill or new
     * background it is also the bitmap at index 0 of bitmaps.
     */
    public Bitmap filteredBitmap;
    /**
     * Bitmap the background blur starts from; it begins as originalBitmap and becomes any bitmap
     * passed to applyFilteredBitmap, so a later blur change keeps a chosen background image.
     */
    public Bitmap sourceBitmap;
    /**
     * For a single image index 0 is the background piece and index 1 the front piece; loadBitmaps
     * fills the list only while it is null, so a later layout change reuses the decoded bitmaps.
     */
    public List<Bitmap> bitmaps;// save all the bitmap select to edit
    /**
     * Which tool panel is open; UNKNOWN means none, and the tool callbacks compare against it to
     * avoid reopening the panel already shown.
     */
    public ToolType currentMode = ToolType.UNKNOWN; // save current mode
    /**
     * Kept transparent by setupImageCallbacks; bitmaps are loaded into it only to get filtered
     * results back through the two callbacks.
     */
    public ImageGLSurfaceView glSurfaceView;
    /**
     * Callback of the filter pass started by loadImageAt: it installs each result and requests the
     * next image until the last path is done.
     */
    public ImageGLSurfaceView.QueryResultBitmapCallback bitmapLoadCallback;
    /**
     * Callback for a single replaced or cropped image; it installs the result without starting a
     * pass.
     */
    public ImageGLSurfaceView.QueryResultBitmapCallback filterCallback;
    /**
     * Index in imagePaths of the image whose result is awaited; written on the worker thread in
     * loadImageAt and read in bitmapLoadCallback.
     */
    public int currentPosition;
    /**
     * One filter pass runs at a time; a pass asked for while one runs starts when that one ends.
     */
    public boolean passRunning;
    /**
     * Set when loadImageAt(0) is called during a running pass; the last result of that pass clears
     * it and starts a new pass at position 0.
     */
    public boolean passRequested;
    /**
     * Config handed to the GL view for every image of a pass; it stays null until a filter item is
     * applied.
     */
    public String currentFilterConfig;
    public CGENativeLibrary.LoadImageCallback loadImageCallback;
    /**
     * Strength handed to the GL view with every filter; 1 applies a filter at full strength.
     */
    public float filterIntensity = 1f;

    @NonNull
    private TextSticker createTextSticker() {
        // Builds the sticker used by the text tools: placeholder text, centered, in the accent
        // color and normal style, with resizeText last so its bounds match those settings.
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(getString(R.string.add_text_here));
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        textSticker.setTypefaceStyle(Typeface.NORMAL);
        textSticker.resizeText();
        return textSticker;
    }

    public static Transition createBoundsTransition() {
        // Shared by both panel moves: a 350 ms bounds change whose interpolator pulls back a
        // little before moving and overshoots before settling.
        Transition transition = new ChangeBounds();
        transition.setDuration(350);
        transition.setInterpolator(new AnticipateOvershootInterpolator(1f));
        return transition;
    }

    /**
     * Move the toolbar and tools back and hide the detail panel
     */
    private void restoreEditLayout() {
        // Cloning the current constraints first keeps every constraint that the lines below do not
        // change.
        constraintSet.clone(rootLayout);
        constraintSet.clear(toolbar.getId(), ConstraintSet.BOTTOM);
        // Anchoring the toolbar top to the parent top brings it back into view after
        // applyToolsConstraints hid it above the screen.
        constraintSet.connect(toolbar.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        constraintSet.clear(toolsLayout.getId(), ConstraintSet.TOP);
        // Brings the tools bar back to the bottom edge.
        constraintSet.connect(toolsLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.clear(detailLayout.getId(), ConstraintSet.BOTTOM);
        // Hanging the detail panel from the parent's bottom edge places it just below the screen,
        // out of sight.
        constraintSet.connect(detailLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // Must come before applyTo so the constraint change is animated instead of applied at
        // once.
        TransitionManager.beginDelayedTransition(rootLayout, createBoundsTransition());

        constraintSet.applyTo(rootLayout);
    }


    /**
     * Read the selected images from the intent and create the tools
     */
    private void initData() {
        // hide the overlay image while loading
        filterImageView.setImageAlpha(0);
        // get all image paths to edit
        Intent intent = getIntent();
        // Precondition: the launching intent carries the selected images under this key, as
        // images.size() is called below without a null check.
        images = intent.getParcelableArrayListExtra("list_image");
        // Adds one path per image, plus a second copy of the path when there is only one image.
        addImagePaths(images);
        // initialize list filter config
        addFilterConfigs(images);

        // add all tools that allow users to adjust the pictures
        layoutTool = PuzzleLayoutFragment.newInstance(images.size());
        filterTool = FilterFragment.newInstance();
        singleTool = ToolsFragment.newInstance(false);
        // Border starts at 10 and corners at 0, the same piece padding and radian that
        // setupPuzzleView gives the puzzle view.
        borderTool = BorderFragment.newInstance(10);
        cornerTool = CornerFragment.newInstance(0);
        overlayTool = OverlayFragment.newInstance();
        // For a single image the background tool is created later in loadBitmaps from the blurred
        // bitmap, so it stays null until that thread reaches it.
        if (images.size() > 1) {
            backgroundTool = BackgroundFragment.newInstance();
        }
        shapeColorTool = ColorPickerFragment.newInstance();
        stickerTool = StickerFragment.newInstance();

        // a single image shows the shape seek bars and the shape color tool
        singleImage = images.size() == 1;
        // Only a single image shows the ratio and padding seek bars and the shape color tool, and
        // its two pieces cannot be swapped.
        if (singleImage) {
            blurSizeLayout.setVisibility(View.VISIBLE);
            collageTools.setShapeColorVisibility(View.VISIBLE);
            setupSeekBars();
            // this make user cannot swap pieces
            puzzleView.setCanSwap(false);
        } else {
            blurSizeLayout.setVisibility(View.GONE);
            collageTools.setShapeColorVisibility(View.GONE);
        }
        // Lets the native filter library load resources by name from the app's files directory; a
        // missing file or a read error gives the library null.
        loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                Log.i("libCGE_java", "Loading file: " + name);
                File file = new File(getFilesDir(), name);
                if (file.exists()) {
                    try (FileInputStream is = new FileInputStream(file)) {
                        return BitmapFactory.decodeStream(is);
                    } catch (IOException e) {
                        Log.e("libCGE_java", "Can not open file " + name);
                        return null;
                    }
                }
                return null;
            }

            @Override
            public void loadImageOK(Bitmap bmp, Object arg) {
                // The library reports success once it is done with the bitmap, so the bitmap is
                // recycled here.
                bmp.recycle();
            }
        };
        filterTool.setLoadImageCallback(loadImageCallback);
        // Registered with the filter tool and with the library itself, so both resolve resource
        // names through the same loader.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);

        // setupPuzzleView starts the decoding thread, so it must run after images, the tools and
        // singleImage are set.
        setupPuzzleView();
        setupStickerView();
        setupImageCallbacks();
    }


    private void fillBackgroundColor(String colorHex) {
        // Replaces the background piece of a single image with a solid square as wide as the
        // screen. The bitmap also becomes filteredBitmap and index 0 of bitmaps, while
        // sourceBitmap stays as it was, so a later blur change returns to the last picture
        // background. A colorHex that Color.parseColor cannot read makes it throw
        // IllegalArgumentException.
        Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
        Bitmap newBitmap = Bitmap.createBitmap(screenSize.x, screenSize.x, Bitmap.Config.ARGB_8888);
        newBitmap.eraseColor(Color.parseColor(colorHex));
        filteredBitmap = newBitmap;
        puzzleView.replacePiece(newBitmap, 0);
        puzzleView.refitPieces();
        bitmaps.remove(0);
        bitmaps.add(0, filteredBitmap);
    }


    /**
     * Setup the sticker view to add elements
     */
    private void setupStickerView() {
        // Four icons for the selected sticker, delete, scale, flip and edit, each given its own
        // position index and event.
        Drawable drawableClose = ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteAction = new BitmapStickerIcon(drawableClose, 0);
        deleteAction.setIconEvent(new DeleteIconEvent());

        Drawable drawableScale = ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon scaleAction = new BitmapStickerIcon(drawableScale, 3);
        scaleAction.setIconEvent(new ZoomIconEvent());

        Drawable drawableFlip = ContextCompat.getDrawable(this, com.xiaopo.flying.sticker.R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipAction = new BitmapStickerIcon(drawableFlip, 1);
        flipAction.setIconEvent(new FlipHorizontallyEvent());

        Drawable drawableEdit = ContextCompat.getDrawable(this, R.drawable.ic_mode_edit);
        BitmapStickerIcon editAction = new BitmapStickerIcon(drawableEdit, 2);
        // The edit icon opens the panel that matches the selected sticker when the touch is
        // released.
        editAction.setIconEvent(new StickerIconEvent() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    // A text sticker opens the text panel filled from the sticker, slides the
                    // detail bar in, and turns off puzzle touches and clears the handled piece so
                    // taps reach the sticker.
                    currentMode = ToolType.TEXT_TYPE;
                    textFragment = TextFragment.newInstance(new TextInfo((TextSticker) currentSticker));
                    showFragmentInDetail(textFragment);
                    applyToolsConstraints();
                    puzzleView.setTouchEnable(false);
                    puzzleView.clearHandlingPieces();
                    stickerView.setSelected(true);
                } else if (stickerView.getCurrentSticker() instanceof DrawableSticker) {
                    // The mode is reset first because onStickerSelected does nothing while already
                    // in sticker mode; with UNKNOWN it opens the sticker panel.
                    currentMode = ToolType.UNKNOWN;
                    onStickerSelected();
                    stickerView.setSelected(true);
                }
            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {

            }
        });

        stickerView.setIcons(Arrays.asList(deleteAction, scaleAction, flipAction, editAction));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setDispatchToChild(false);
        // Only background taps, deletions and clicks react; the other operations are ignored.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onBackgroundClick() {
                // Tapping empty space closes the sticker panel the same way back does.
                if (currentMode == ToolType.STICKER_TYPE) {
                    onBackPressed();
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
                // Deleting a sticker while the sticker or text panel is open closes that panel.
                if (currentMode == ToolType.STICKER_TYPE ||
                        currentMode == ToolType.TEXT_TYPE) {
                    onBackPressed();
                }
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Clicking a picture sticker only records sticker mode; clicking a text sticker
                // opens the text panel as the edit icon does.
                if (sticker instanceof DrawableSticker) {
                    currentMode = ToolType.STICKER_TYPE;
                } else if (sticker instanceof TextSticker) {
                    currentMode = ToolType.TEXT_TYPE;
                    textFragment = TextFragment.newInstance(new TextInfo((TextSticker) sticker));
                    showFragmentInDetail(textFragment);
                    applyToolsConstraints();
                    puzzleView.setTouchEnable(false);
                    puzzleView.clearHandlingPieces();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    private void setupImageCallbacks() {
        // callbacks receiving the filtered bitmaps from the GL surface view
        glSurfaceView.setAlpha(0f);
        // Fits the whole bitmap inside the view, keeping its aspect ratio.
        glSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        bitmapLoadCallback = bitmap -> {
            // A null result clears passRunning and stops the pass; the next image is not requested
            // and the progress bar is left as it is.
            if (null == bitmap) {
                passRunning = false;
                return;
            }

            // The result arrives through the GL view's callback, so lists and views are changed
            // inside a task posted to the UI thread.
            runOnUiThread(() -> {
                // For a single image every result replaces the front piece, so the result for the
                // last path in imagePaths is the one left showing.
                if (singleImage) {
                    applyFilterToOriginal(bitmap);
                } else {
                    // A position outside bitmaps is skipped, but the pass still moves on to the
                    // next path.
                    if (currentPosition >= 0 && currentPosition < bitmaps.size()) {
                        bitmaps.remove(currentPosition);
                        bitmaps.add(currentPosition, bitmap);
                        puzzleView.replacePiece(bitmap, currentPosition);
                        puzzleView.refitPieces();
                        puzzleView.requestLayout();
                    }
                }
                // Example with three paths: results for 0 and 1 request 1 and 2; the result for 2
                // ends the pass and either restarts at 0 when passRequested was set meanwhile or
                // hides the progress bar.
                if (currentPosition == imagePaths.size() - 1) {
                    passRunning = false;
                    if (passRequested) {
                        passRequested = false;
                        loadImageAt(0);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    loadImageAt(currentPosition + 1);
                }
            });

        };
        // Installs the filtered result of a single replaced or cropped image; a null result is
        // dropped without any message.
        filterCallback = bitmap -> {
            if (bitmap == null) return;
            if (singleImage) {
                runOnUiThread(() -> {
                    // The result becomes the front piece and the source of the background blur,
                    // then a new background tool is made from originalBitmap blurred at blurLevel,
                    // which also becomes filteredBitmap.
                    applyFilterToOriginal(bitmap);
                    applyFilteredBitmap(bitmap);
                    backgroundTool = BackgroundFragment.newInstanceWithBitmap(filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(originalBitmap, "#unpack @blur lerp " + blurLevel, 1.0f));
                });
            } else {
                runOnUiThread(() -> {
                    // The handled piece is the one replaced; a negative position or one past
                    // bitmaps changes nothing.
                    int position = puzzleView.getHandlingPiecePosition();
                    if (position >= 0 && bitmaps.size() > position) {
                        bitmaps.remove(position);
                        bitmaps.add(position, bitmap);
                        puzzleView.replace(bitmap, "");
                    }
                });
            }
        };
    }

    /**
     * Find the views of the layout
     */
    private void bindViews() {
        // Must run after setContentView and before any method that uses these fields, as onCreate
        // orders it.
        toolbar = findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.rootView);
        toolsLayout = findViewById(R.id.llCollageTools);
        collageTools = findViewById(R.id.collageTools);
        bottomDetailBar = findViewById(R.id.bottomDetailBar);
        detailLayout = findViewById(R.id.llDetail);
        puzzleView = findViewById(R.id.squarePuzzleView);
        progressBar = findViewById(R.id.progressBar);
        filterImageView = findViewById(R.id.imgFilter);
        detailContainer = findViewById(R.id.flContainDetail);
        photoLayout = findViewById(R.id.clPhoto);
        stickerView = findViewById(R.id.stickerView);
        blurSizeLayout = findViewById(R.id.clBlurSize);
        oneSizeSeekBar = findViewById(R.id.seekBarOneSize);
        shapePaddingSeekBar = findViewById(R.id.seekBarShapePadding);
        glSurfaceView = findViewById(R.id.imgSurfaceView);
    }

    private void loadFonts() {
        // A null list leaves both font lists empty, so the dialog shows no fonts.
        String[] filePaths = StickerLoader.listFonts();
        if (filePaths == null)
            return;
        for (String fontName : filePaths) {
            // The display name drops everything from the last dot, so Sample.ttf is listed as
            // Sample; a file name without a dot makes substring throw.
            fontNames.add(fontName.substring(0, fontName.lastIndexOf('.')));
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
            typefaces.add(typeFace);
        }
    }

    /**
     * Load all images selected to a list
     */
    private void loadBitmaps() {
        // Runs on the worker thread from loadPiecesAsync; each Glide get blocks that thread until
        // its image is decoded.
        Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
        int size = screenSize.x;
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
            // single image: the blurred copy is the background piece, the original the front piece
            if (singleImage) {
                try {
                    if (originalBitmap != null) {
                        originalBitmap.recycle();
                    }
                    // The picture is decoded as a square request of screen width, and sourceBitmap
                    // starts as the same object as originalBitmap.
                    originalBitmap = Glide.with(this).asBitmap().load(images.get(0).path).submit(screenSize.x, screenSize.x).get();
                    sourceBitmap = originalBitmap;
                    if (filteredBitmap != null) {
                        filteredBitmap.recycle();
                    }
                    // The fully blurred copy becomes filteredBitmap and seeds a new background
                    // tool; the pieces get mutable copies, so recycling originalBitmap later does
                    // not touch them.
                    backgroundTool = BackgroundFragment.newInstanceWithBitmap(filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(originalBitmap, "#unpack @blur lerp 1.0", 1.0f));
                    Bitmap bitmap = filteredBitmap.copy(filteredBitmap.getConfig(), true);
                    bitmaps.add(bitmap);
                    bitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                    bitmaps.add(bitmap);
                } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                // smaller bitmaps when there are many pictures
                if (images.size() > 5) {
                    // Example: 4 or 5 images are decoded at 500 pixels, 6 or more at 300, and up
                    // to 3 at the screen width.
                    size = 300;
                } else if (images.size() > 3) {
                    size = 500;
                }
                for (int i = 0; i < images.size(); i++) {
                    try {
                        Bitmap bitmap = Glide.with(this).asBitmap().load(images.get(i).path).submit(size, size).get();
                        bitmaps.add(bitmap);
                    } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The smaller of bitmaps.size() and puzzleLayout.getAreaCount().
        int piecesToLoad = bitmaps.size() > puzzleLayout.getAreaCount() ? puzzleLayout.getAreaCount() : bitmaps.size();
        // Pieces are added on the UI thread and only while the activity is started; if it has
        // stopped, nothing is added and the progress bar stays visible.
        runOnUiThread(() -> {
            if (visible) {
                if (bitmaps.size() < puzzleLayout.getAreaCount()) {
                    if (piecesToLoad > 0) {
                        // make the picture repeat itself
                        for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                            // Bitmaps are reused in turn: with 2 bitmaps and 5 areas the
                            // pieces get bitmaps 0, 1, 0, 1, 0. Nothing is added when no bitmap
                            // loaded.
                            puzzleView.addPiece(bitmaps.get(i % piecesToLoad));
                        }
                    }
                } else {
                    // With at least as many bitmaps as areas, the whole list is handed to the
                    // view.
                    puzzleView.addPieces(bitmaps);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Save collage to a file
     */
    private void saveCollage() {
        // The progress bar stays up until the save callback reports success or failure.
        progressBar.setVisibility(View.VISIBLE);
        // The current sticker is deselected before the photo layout is captured at quality 100.
        stickerView.clearCurrentSticker();
        FrameStateUtils.saveViewAsImage(photoLayout, 100, new JsonCallback() {
            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CollageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String filePath) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CollageActivity.this, R.string.save_image_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                intent.putExtra("image_path", filePath);
                CollageActivity.this.startActivity(intent);
                // Only a successful save clears needsSave, so pressing back afterwards leaves
                // without the save dialog.
                needsSave = false;
            }
        });

    }

    /**
     * Pass the original blurred with the current blur level to the background tool
     */
    private void applyBlurLevel() {
        // Blurs originalBitmap, not sourceBitmap, so the background tool's preview follows the
        // front picture at the current blur level.
        Bitmap bitmap = CGENativeLibrary.filterImage_MultipleEffects(originalBitmap, "#unpack @blur lerp " + blurLevel, 1.0f);
        backgroundTool.setBlurredBitmap(bitmap);
    }


    /**
     * Get the right collage base on the number of tiles i.e.
     * if there are two pictures then the collage will have two pieces
     *
     * @param pieceSize to use
     * @return puzzle layout that we will apply
     */
    private PuzzleLayout createPuzzleLayout(int pieceSize) {
        // Returns the first layout the provider lists for this piece count.
        List<PuzzleLayout> puzzleLayouts = PuzzleLayoutProvider.getLayouts(pieceSize);
        return puzzleLayouts.get(0);
    }

    private void loadPiecesAsync() {
        // Shows the progress bar, which loadBitmaps hides after adding the pieces, and decodes on
        // a new thread because the Glide calls block.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(this::loadBitmaps).start();
    }

    /**
     * Set puzzle for editing
     */
    private void setupPuzzleView() {
        // One area per selected image; a null layout stops the setup before the view is touched or
        // decoding starts.
        puzzleLayout = createPuzzleLayout(images.size());
        if (puzzleLayout == null) return;

        // A shape layout gets the current padding and ratio before the view receives it.
        if (puzzleLayout instanceof ShapeLayout) {
            ShapeLayout puzzleLayoutWithRatio = (ShapeLayout) puzzleLayout;
            puzzleLayoutWithRatio.setPadding(shapePadding);
            puzzleLayoutWithRatio.setRatio(shapeRatio);
        }
        // set the puzzle layout to the puzzle view
        puzzleView.setPuzzleLayout(puzzleLayout);
        //enable user touch
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // border of each small piece
        puzzleView.setPiecePadding(10);
        // set the curvature of each piece
        puzzleView.setPieceRadian(0);
        puzzleView.setLineColor(getResources().getColor(android.R.color.transparent));
        puzzleView.setBackgroundColor(Color.WHITE);
        puzzleView.setSelectedLineColor(Color.BLACK);
        puzzleView.setHandleBarColor(Color.BLACK);
        puzzleView.setAnimateDuration(300);
        // A tapped piece opens the piece tools once; index 0 of a single image is the blurred
        // background and is ignored.
        puzzleView.setOnPieceSelectedListener((piece, position) -> {
            if (canSelectPiece) {
                if (singleImage && position == 0) {
                    return;
                }
                canSelectPiece = false;
                currentMode = ToolType.TOOLS_TYPE;
                bottomDetailBar.setTitle(currentMode.getDisplayName(this));
                showFragmentInDetail(singleTool); // switch to singleTool fragment
                applyToolsConstraints(); // set constraint for the layouts
                needsSave = true;
            }
        });

        // Decoding starts only after the layout is set, because loadBitmaps reads its area count.
        loadPiecesAsync();
    }

    /**
     * Set up the shape ratio and shape padding seek bars
     */
    private void setupSeekBars() {
        // seekBar to choose the ratio of the shape
        oneSizeSeekBar.setProgress((int) (DEFAULT_SHAPE_RATIO * 100));
        // The listener is attached after the initial progress is set, so the starting value does
        // not fire it. Example: progress 50 on a bar whose max is 100 gives a ratio of 0.5.
        oneSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // calculate ratio for shape
                shapeRatio = progress * 1.0f / seekBar.getMax();
                applyRatioToPuzzle(shapeRatio);
                needsSave = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set the padding for shape
        shapePaddingSeekBar.setProgress((int) (shapePadding / MAX_SHAPE_PADDING * 100));
        // Example: progress 33 gives 33 / 100 × 30 = 9.9 padding; the starting padding of 10 shows
        // as (int) 33.33, which is 33.
        shapePaddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shapePadding = (progress * 1.0f / 100) * MAX_SHAPE_PADDING;
                // set padding of shape
                puzzleView.setShapePadding(shapePadding);
                needsSave = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Set up the toolbar as action bar
     */
    private void setupToolbar() {
        // The home button becomes an up arrow, which onOptionsItemSelected sends to onBackPressed.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tool panel; with no panel open it asks to save unsaved work,
        // and otherwise clears the stored frame state and leaves.
        if (!currentMode.matches(ToolType.UNKNOWN)) {
            // if a mode other than the default one is picked
            // return the layout to the original
            restoreEditLayout();
            // Leaving the piece tools clears the handled piece and lets a tap select a piece
            // again.
            if (currentMode.matches(ToolType.TOOLS_TYPE)) {
                puzzleView.clearHandlingPieces();
                canSelectPiece = true;
            }
            puzzleView.setTouchEnable(true);
            currentMode = ToolType.UNKNOWN;
        } else if (needsSave) {
            // Save starts saveCollage and stays on this screen; discard clears the frame state and
            // finishes; cancel only closes the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning)
                    .setMessage(R.string.save_confirm_message)
                    .setPositiveButton(R.string.save, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        saveCollage();
                    })
                    .setNegativeButton(R.string.discard, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        FrameStateUtils.clearFrameState(CollageActivity.this);
                        finish();
                    })
                    .setNeutralButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
            builder.create().show();
        } else {
            FrameStateUtils.clearFrameState(this);
            super.onBackPressed();
        }
    }

    /**
     * Show the detail panel and hide the toolbar and the tools
     */
    private void applyToolsConstraints() {
        // Reverse of restoreEditLayout: the toolbar is hung above the top edge with a margin of
        // 10, the tools bar moves below the bottom edge and the detail panel is anchored to the
        // bottom.
        constraintSet.clone(rootLayout);
        constraintSet.clear(toolbar.getId(), ConstraintSet.TOP);
        constraintSet.connect(toolbar.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10);

        constraintSet.clear(toolsLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(toolsLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.clear(detailLayout.getId(), ConstraintSet.TOP);
        constraintSet.connect(detailLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        TransitionManager.beginDelayedTransition(rootLayout, createBoundsTransition());

        constraintSet.applyTo(rootLayout);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews before initData, which reads the
        // views it fills.
        setContentView(R.layout.activity_collage);
        bindViews();
        setupToolbar();
        // The ratio tool is hidden in this screen.
        collageTools.setRatioVisibility(View.GONE);
        collageTools.setOnCollageToolsClickListener(this);
        bottomDetailBar.setOnBottomDetailBarClickListener(this);
        progressDialog = new DownloadDialog(this);
        // initData comes last because it needs the bound views and the tools listener.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collage_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports handled, including items matched by neither case.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.itemSave:
                saveCollage();
                break;
        }
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onPickTextBackgroundColor() {
        // Works only on a selected text sticker; the chosen color is set on the sticker, redrawn
        // and echoed to the text panel.
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentTextSticker == null) return;
        ColorPickerDialogBuilder.with(CollageActivity.this)
                .setTitle(R.string.choose_color)
                .initialColor(currentTextSticker.getTextBackgroundColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.OK, (dialog, selectedColor, allColors) -> {
                    currentTextSticker.setTextBackgroundColor(selectedColor);
                    stickerView.invalidate();
                    textFragment.setTextBackgroundColor(selectedColor);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .build()
                .show();
    }

    @Override
    public void onPickTextColor() {
        // Same flow as the background color: no selected text sticker means no dialog, and the
        // picked color goes to the sticker and the text panel.
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        ColorPickerDialogBuilder.with(CollageActivity.this)
                .setTitle(R.string.choose_color)
                .initialColor(currentTextSticker.getTextColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.OK, (dialog, selectedColor, allColors) -> {
                    currentTextSticker.setTextColor(selectedColor);
                    stickerView.invalidate();
                    textFragment.setTextColor(selectedColor);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .build()
                .show();
    }

    @Override
    public void onPickFont() {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // Fonts are loaded on the first use only; later calls reuse both lists.
        if (!fontsLoaded) {
            loadFonts();
            fontsLoaded = true;
        }
        FontPickerDialog gridFontPickerDialog = new FontPickerDialog(this);
        gridFontPickerDialog.setTitle(R.string.select_font);
        gridFontPickerDialog.setFonts(fontNames, typefaces).setOnFontSelectedListener(typeface -> {
        }).setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
        }).setPositiveButton(R.string.OK, (dialogInterface, which) -> {
            // Confirming with no font selected leaves the sticker unchanged.
            Typeface typeface = gridFontPickerDialog.getSelectedTypeface();
            if (typeface == null)
                return;
            currentTextSticker.setTypeface(typeface);
            stickerView.invalidate();
        });
        gridFontPickerDialog.create().show();
    }

    @Override
    public void onUnderline() {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // XOR flips only the underline bit, so a second tap removes it; resizeText then refits the
        // sticker to the changed text.
        currentTextSticker.setPaintFlags(currentTextSticker.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG);
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onItalic() {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // XOR flips only the italic bit of the style, so NORMAL becomes ITALIC and BOLD becomes
        // BOLD_ITALIC, and a second tap reverts it.
        currentTextSticker.setTypefaceStyle(currentTextSticker.getTypefaceStyle() ^ Typeface.ITALIC);
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onBold() {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // Bold is toggled through the fake-bold paint flag, so it is independent of the typeface
        // style that onItalic changes.
        currentTextSticker.setPaintFlags(currentTextSticker.getPaintFlags() ^ Paint.FAKE_BOLD_TEXT_FLAG);
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onStrikeThrough() {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // Toggles the strike-through paint flag the same way; pressing twice restores the sticker.
        currentTextSticker.setPaintFlags(currentTextSticker.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onTextAlignmentChanged(Layout.Alignment alignment) {
        if (!(stickerView.getCurrentSticker() instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
        // The alignment change is followed by resizeText so the sticker bounds match the re-laid
        // text.
        currentTextSticker.setTextAlign(alignment);
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    @Override
    public void onTextChanged(String text) {
        // Ignored unless a text sticker is selected; resizeText after setText lets the sticker
        // grow or shrink to the new text.
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) return;
        if (!(currentSticker instanceof TextSticker)) return;
        TextSticker currentTextSticker = (TextSticker) currentSticker;
        currentTextSticker.setText(text);
        stickerView.invalidate();
        currentTextSticker.resizeText();
        stickerView.invalidate();
    }

    public void onBorderColorClick() {
        ColorPickerDialogBuilder.with(CollageActivity.this)
                .setTitle(R.string.choose_color)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.OK, (dialog, selectedColor, allColors) -> {
                    // Only the RGB bits are kept, so the hex has no alpha and parses as opaque: a
                    // picked 0x80FF0000 becomes #FF0000.
                    String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));
                    // The shape border color changes only for shape layouts, while the background
                    // color changes for any layout.
                    setShapeBorderColorHex(hexColor);
                    setBackgroundColorHex(hexColor);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .build()
                .show();
    }

    @Override
    public void onPickBackgroundImage() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        // A single image replaces its background source; a collage sets a background behind its
        // pieces.
        if (singleImage) {
            startActivityForResult(intent, REQUEST_REPLACE_IMAGE);
        } else {
            startActivityForResult(intent, REQUEST_ADD_IMAGE);
        }
    }

    @Override
    public void onRotate() {
        puzzleView.rotate(90.0f);
    }

    @Override
    public void onCrop() {
        String imagePath;
        // A single image crops its only picture; a collage crops the handled piece's image, and
        // with no handled piece it shows an error instead.
        if (singleImage) {
            imagePath = images.get(0).path;
        } else {
            int position = puzzleView.getHandlingPiecePosition();
            if (position >= 0 && position < images.size()) {
                imagePath = images.get(position).path;
            } else {
                imagePath = "";
            }
        }
        if (!TextUtils.isEmpty(imagePath)) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image_path", imagePath);
            // Request code 1000 sends the cropped file to applyCropResult.
            startActivityForResult(intent, 1000);
        } else {
            Toast.makeText(this, R.string.error_when_effect_image, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFlipHorizontal() {
        try {
            if (singleImage) {
                // For a single image only the front picture is flipped, by installing a flipped
                // copy; if allocating it fails, the picture stays as it was.
                applyFilterToOriginal(CardView.flipHorizontal(originalBitmap));
            } else {
                puzzleView.flipHorizontally();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFlipVertical() {
        if (singleImage) {
            try {
                // Flips only the front picture of a single image, with the same out-of-memory
                // handling as the horizontal flip.
                applyFilterToOriginal(CardView.flipVertical(originalBitmap));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            puzzleView.flipVertically();
        }
    }

    @Override
    public void onResetClick() {
        // Makes the current front picture the background source again and blurs it, dropping a
        // chosen background color or image.
        applyFilteredBitmap(originalBitmap);
        backgroundTool.onImageApplied();
    }

    @Override
    public void onChangePhoto() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        // The result returns as REQUEST_ALBUM_SELECT and is handled by replaceFirstImage.
        startActivityForResult(intent, REQUEST_ALBUM_SELECT);
    }

    @Override
    public void onAddText() {
        // Adds a placeholder text sticker and shows its panel, without changing currentMode or the
        // layout constraints.
        TextSticker textSticker = createTextSticker();
        textFragment = TextFragment.newInstance(new TextInfo(textSticker));
        showFragmentInDetail(textFragment);
        stickerView.addSticker(textSticker);
    }

    @Override
    public void onPickBackgroundColor() {
        ColorPickerDialogBuilder.with(CollageActivity.this)
                .setTitle(R.string.choose_color)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.OK, (dialog, selectedColor, allColors) -> {
                    // A single image gets a solid color background piece and tells the background
                    // tool; a collage only changes the puzzle view's background color.
                    String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));
                    if (singleImage) {
                        fillBackgroundColor(hexColor);
                        backgroundTool.onColorApplied();
                    } else {
                        setBackgroundColorHex(hexColor);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .build()
                .show();
    }

    public void onMirrorPieces() {
        puzzleView.mirrorPieces();
    }

    public void onResetPieces() {
        puzzleView.resetPieces();
    }

    @Override
    public void onSecondAction() {
        // Closes the open panel like the first branch of onBackPressed, and also deselects the
        // current sticker.
        restoreEditLayout();
        if (currentMode.matches(ToolType.TOOLS_TYPE)) {
            puzzleView.clearHandlingPieces();
            canSelectPiece = true;
        }
        currentMode = ToolType.UNKNOWN;
        puzzleView.setTouchEnable(true);
        stickerView.clearCurrentSticker();
    }

    @Override
    public void onFirstAction() {
        // drop the overlay preview of the overlay tool
        if (currentMode.matches(ToolType.OVERLAY_TYPE)) {
            // Hides the overlay image before leaving the overlay tool.
            filterImageView.setImageAlpha(0);
        }
        onSecondAction();
    }

    @Override
    public void onCornerSelected() {
        // Each tool callback logs its use and, unless its panel is already open, marks unsaved
        // work, takes the mode from the tools bar, shows the panel and slides it in.
        logToolEvent("tool_corner", "Tool Corner");
        if (!currentMode.matches(ToolType.CORNER_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(cornerTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onLayoutSelected() {
        logToolEvent("tool_layout", "Tool Layout");
        // Opening the layout panel follows the same order; the layout is only changed later,
        // through onPuzzleSelected.
        if (!currentMode.matches(ToolType.LAYOUT_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(layoutTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onFilterSelected() {
        logToolEvent("tool_filter_all", "Filter All");
        // The filter panel only selects a filter; applying it runs a pass over every image path.
        if (!currentMode.matches(ToolType.FILTER_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(filterTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onBackgroundSelected() {
        logToolEvent("tool_background", "Tool Background");
        // In single-image mode this shows the background tool created by loadBitmaps or
        // filterCallback.
        if (!currentMode.matches(ToolType.BACKGROUND_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(backgroundTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onOverlaySelected() {
        logToolEvent("tool_overlay", "Tool Overlay");
        if (!currentMode.matches(ToolType.OVERLAY_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(overlayTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onBorderSelected() {
        logToolEvent("tool_border", "Tool Border");
        if (!currentMode.matches(ToolType.BORDER_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(borderTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onShapeColorSelected() {
        logToolEvent("tool_shape_color", "Tool Shape color");
        if (!currentMode.matches(ToolType.SHAPE_COLOR_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(shapeColorTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onStickerSelected() {
        logToolEvent("tool_sticker", "Tool Sticker");
        if (!currentMode.matches(ToolType.STICKER_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            showFragmentInDetail(stickerTool);
            applyToolsConstraints();
        }
    }

    @Override
    public void onTextSelected() {
        logToolEvent("tool_text", "Tool Text");
        // Each time the text tool opens from another mode a new placeholder sticker is created and
        // added, after its panel is shown.
        if (!currentMode.matches(ToolType.TEXT_TYPE)) {
            needsSave = true;
            syncModeWithTools();
            TextSticker textSticker = createTextSticker();
            textFragment = TextFragment.newInstance(new TextInfo(textSticker));
            showFragmentInDetail(textFragment);
            applyToolsConstraints();
            stickerView.addSticker(textSticker);
        }
    }

    @Override
    public void onEffect() {
        try {
            // With no handled piece the position is negative, imagePaths.get throws
            // IndexOutOfBoundsException, and it is caught so nothing opens.
            int position = puzzleView.getHandlingPiecePosition();
            String visitedPath = imagePaths.get(position);
            Intent intent = new Intent(this, EffectActivity.class);
            intent.putExtra("image_path", visitedPath);
            // Request code 1001 returns the edited file and its filter config to onActivityResult.
            startActivityForResult(intent, 1001);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public void onPreviewClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK and non-null data, so a cancelled pick or edit changes
        // nothing.
        if (requestCode == REQUEST_ALBUM_SELECT && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            replaceFirstImage(images);
        } else if (requestCode == REQUEST_ADD_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            replaceImagesFromAlbum(images);
        } else if (requestCode == REQUEST_REPLACE_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            replaceBackgroundFromAlbum(images);
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("effect_file");
            String filterConfig = data.getStringExtra("config_key");
            // The config is stored first, for the handled piece or as the single image's only
            // config, then the edited file is loaded.
            updateFilterConfig(filterConfig);
            applyEffectFile(path);
        } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("crop_file_path");
            applyCropResult(path);
        }


    }

    private void replaceFirstImage(ArrayList<Image> images) {
        Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
        // An empty pick does nothing. The first picked image is decoded off the UI thread,
        // recorded in images and imagePaths, and filtered on the GL view with the config stored
        // for that slot, so filterCallback installs it filtered.
        if (images.size() > 0) {
            new Thread(() -> {
                try {
                    Bitmap bitmap = Glide.with(this).asBitmap().load(images.get(0).path).submit(screenSize.x, screenSize.x).get();
                    if (null != bitmap) {
                        if (singleImage) {
                            // Both lists end with two entries for the picked image: images gets it
                            // twice, and addImagePaths, now seeing two images, adds no extra copy.
                            this.images.clear();
                            this.images.add(images.get(0));
                            this.images.add(images.get(0));

                            this.imagePaths.clear();
                            addImagePaths(this.images);
                            // Zero-sized bitmaps are not handed to the GL view.
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                glSurfaceView.setImageBitmap(bitmap);
                            }
                            glSurfaceView.setFilterIntensity(filterIntensity);
                            glSurfaceView.setFilterWithConfig(filterConfigs.get(0));// using one filter only
                            glSurfaceView.getResultBitmap(filterCallback);
                        } else {
                            // A negative position, meaning no handled piece, leaves everything
                            // unchanged.
                            int position = puzzleView.getHandlingPiecePosition();
                            if (position >= 0) {
                                this.images.remove(position);
                                this.images.add(position, images.get(0));
                                this.imagePaths.remove(position);
                                this.imagePaths.add(position, images.get(0).path);
                                // images and imagePaths change even when position is past bitmaps;
                                // only the filter run is skipped then.
                                if (position < this.bitmaps.size()) {
                                    if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                        glSurfaceView.setImageBitmap(bitmap);
                                    }
                                    glSurfaceView.setFilterIntensity(filterIntensity);
                                    glSurfaceView.setFilterWithConfig(filterConfigs.get(position));
                                    glSurfaceView.getResultBitmap(filterCallback);
                                }
                            }
                        }
                    }
                } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }).start();
        }

    }

    private void replaceImagesFromAlbum(ArrayList<Image> images) {
        // Only the first picked image is used: for a single image it becomes the blurred
        // background source, for a collage the puzzle view's background drawable.
        if (images.size() > 0) {
            Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
            new Thread(() -> {
                try {
                    if (singleImage) {
                        final Bitmap newBitmap = Glide.with(this).asBitmap().load(images.get(0).path).submit(screenSize.x, screenSize.x).get();
                        runOnUiThread(() -> applyFilteredBitmap(newBitmap));
                    } else {
                        final Drawable drawable = Glide.with(this).asDrawable().load(images.get(0).path).submit(screenSize.x, screenSize.x).get();
                        runOnUiThread(() -> setBackgroundDrawable(drawable));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    private void replaceBackgroundFromAlbum(ArrayList<Image> images) {
        // Like the single-image branch of replaceImagesFromAlbum, but it also tells the background
        // tool that an image was applied.
        Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
        new Thread(() -> {
            try {
                Bitmap bitmap = Glide.with(this).asBitmap().load(images.get(0).path).submit(screenSize.x, screenSize.x).get();
                runOnUiThread(() -> {
                    applyFilteredBitmap(bitmap);
                    backgroundTool.onImageApplied();
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void applyCropResult(String path) {
        // An empty path from the crop screen shows an error instead of starting a load.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.error_when_crop_image, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
            try {
                Bitmap bitmap = Glide.with(this).asBitmap().load(path).submit(screenSize.x, screenSize.x).get();
                if (bitmap != null) {
                    runOnUiThread(() -> {
                        if (singleImage) {
                            // The crop becomes originalBitmap and the second path, so the next
                            // filter pass starts from it; filterCallback then installs the
                            // filtered front piece.
                            originalBitmap = bitmap;
                            imagePaths.remove(1);
                            imagePaths.add(1, path);
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                glSurfaceView.setImageBitmap(bitmap);
                            }
                            glSurfaceView.setFilterIntensity(filterIntensity);
                            glSurfaceView.setFilterWithConfig(filterConfigs.get(0));
                            glSurfaceView.getResultBitmap(filterCallback);
                        } else {
                            int position = puzzleView.getHandlingPiecePosition();
                            // The handled piece must have a bitmap; otherwise the crop is dropped
                            // without changing the paths.
                            if (position >= 0 && position < bitmaps.size()) {
                                imagePaths.remove(position);
                                imagePaths.add(position, path);
                                if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                    glSurfaceView.setImageBitmap(bitmap);
                                }
                                glSurfaceView.setFilterIntensity(filterIntensity);
                                glSurfaceView.setFilterWithConfig(filterConfigs.get(position));
                                glSurfaceView.getResultBitmap(filterCallback);
                            }
                        }
                    });
                }
            } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {
                e.printStackTrace();
                // Load errors are shown through a task posted to the UI thread, as the toast
                // cannot be shown from this worker thread.
                runOnUiThread(() -> Toast.makeText(this, R.string.error_when_crop_image, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private void applyEffectFile(String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.error_when_effect_image, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(() -> {
            Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
            try {
                Bitmap bitmap = Glide.with(this).asBitmap().load(path).submit(screenSize.x, screenSize.x).get();
                runOnUiThread(() -> {
                    if (singleImage) {
                        // The edited image replaces the front piece directly, without a filter
                        // run, and its path becomes imagePaths[1] for later passes.
                        applyFilterToOriginal(bitmap);
                        imagePaths.remove(1);
                        imagePaths.add(1, path);
                    } else {
                        int position = puzzleView.getHandlingPiecePosition();
                        if (position >= 0 && position < bitmaps.size()) {
                            bitmaps.remove(position);
                            bitmaps.add(position, bitmap);
                            // The piece, the bitmap list and the path list are all updated for the
                            // handled piece, keeping the three in step.
                            puzzleView.replace(bitmap, path);
                            imagePaths.remove(position);
                            imagePaths.add(position, path);
                        }
                    }
                });
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(this, R.string.error_when_crop_image, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private void updateFilterConfig(String filterConfig) {
        // A single image keeps one config; a collage replaces the config of the handled piece, and
        // an out-of-range position changes nothing.
        if (singleImage) {
            filterConfigs.clear();
            filterConfigs.add(filterConfig);
        } else {
            int position = puzzleView.getHandlingPiecePosition();
            if (position > -1 && position < filterConfigs.size()) {
                filterConfigs.remove(position);
                filterConfigs.add(position, filterConfig);
            }
        }
    }

    /**
     * Load the image at the given position, filter it on the GL surface view
     * with the current filter and pass the result to bitmapLoadCallback
     */
    private void loadImageAt(final int pos) {
        // Only a call for position 0 starts a pass; the calls for later positions come from
        // bitmapLoadCallback while the pass runs.
        if (pos == 0) {
            if (passRunning) {
                // Several calls during one pass still queue a single new pass, since this is a
                // flag.
                passRequested = true;
                return;
            }
            passRunning = true;
        }
        new Thread(() -> {
            try {
                Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
                String filePath = imagePaths.get(pos);
                Bitmap bitmap = Glide.with(this).asBitmap().load((filePath)).submit(screenSize.x, screenSize.x).get();
                // Set before the GL work so the callback knows which slot its result belongs to.
                currentPosition = pos;
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    glSurfaceView.setImageBitmap(bitmap);
                }
                glSurfaceView.setFilterIntensity(filterIntensity);
                glSurfaceView.setFilterWithConfig(currentFilterConfig);
                // The result arrives in bitmapLoadCallback, which requests the next position.
                glSurfaceView.getResultBitmap(bitmapLoadCallback);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                // A failed decode ends the pass; the next image is not requested and the progress
                // bar is left as it is.
                passRunning = false;
            }
        }).start();
    }

    private void addImagePaths(List<Image> images) {
        // A null list adds nothing.
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            imagePaths.add(images.get(i).path);
        }
        // a single image is used twice: blurred background and front piece
        if (imagePaths.size() == 1) {
            imagePaths.add(images.get(0).path);
        }
    }

    private void addFilterConfigs(List<Image> images) {
        if (images == null) {
            return;
        }
        // One placeholder per image, so a single image gets one entry even though imagePaths has
        // two.
        for (int i = 0; i < images.size(); i++) {
            filterConfigs.add("");
        }
    }

    private void syncModeWithTools() {
        // The mode comes from the tools bar's current item; puzzle touches stay off while a panel
        // is open, and the detail bar takes the tool's name.
        currentMode = collageTools.getType();
        puzzleView.setTouchEnable(false);
        bottomDetailBar.setTitle(currentMode.getDisplayName(this));
    }

    private void setBackgroundColorHex(String colorHex) {
        // Throws IllegalArgumentException for a string Color.parseColor cannot read.
        puzzleView.setBackgroundColor(Color.parseColor(colorHex));
    }

    private void setShapeBorderColorHex(String colorHex) {
        // The border color applies only to shape layouts; for other layouts the call has no
        // effect.
        if (puzzleLayout instanceof ShapeLayout) {
            puzzleView.setShapeBorderColor(Color.parseColor(colorHex));
            puzzleView.invalidate();
        }
    }

    private void setBackgroundDrawable(Drawable background) {
        puzzleView.setBackground(background);
    }

    private void setShapeBorderBitmap(Drawable background) {
        // Like the border color, the border image applies only to shape layouts.
        if (puzzleLayout instanceof ShapeLayout) {
            puzzleView.setShapeBorderBitmap(background);
            puzzleView.invalidate();
        }
    }

    /**
     * Overrides the persistable overload with an empty body, so nothing is written through it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    public void onBlurChanged(float blurLevel) {
        // Stores the level, re-blurs the background piece from sourceBitmap, and sends a blur of
        // originalBitmap to the background tool.
        this.blurLevel = blurLevel;
        applyBlurToBitmap(blurLevel);
        applyBlurLevel();
    }

    private void applyBlurToBitmap(float blur) {
        // Starts from sourceBitmap, so a chosen background image keeps its picture when the blur
        // changes; after a color fill the blur starts from the last picture source, not the color.
        filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(sourceBitmap, "#unpack @blur lerp " + blur, 1.0f);
        puzzleView.replacePiece(filteredBitmap, 0);
        puzzleView.invalidate();
        bitmaps.remove(0);
        bitmaps.add(0, filteredBitmap);

    }

    private void applyRatioToPuzzle(float ratio) {
        // Only shape layouts have a ratio; the layout is updated with it and the pieces are refit
        // to the changed areas.
        if (puzzleLayout instanceof ShapeLayout) {
            ((ShapeLayout) puzzleLayout).setRatio(ratio);
            ((ShapeLayout) puzzleLayout).updateLayout();
            puzzleView.refitPieces();
        }
    }

    @Override
    public void onBackgroundColorSelected(String color) {
        // A single image gets a solid color background piece; a collage changes only the puzzle
        // view's background color.
        if (singleImage) {
            fillBackgroundColor(color);
            backgroundTool.onColorApplied();
        } else {
            setBackgroundColorHex(color);
        }

    }

    @Override
    public void onBorderChanged(int padding) {
        // Slider changes apply only while the border panel is open.
        if (currentMode.matches(ToolType.BORDER_TYPE))
            puzzleView.setPiecePadding(padding);
    }

    @Override
    public void onCornerChanged(int radius) {
        // Radius changes apply only while the corner panel is open.
        if (currentMode.matches(ToolType.CORNER_TYPE)) {
            puzzleView.setPieceRadian(radius);
        }
    }

    @Override
    public void onPuzzleSelected(PuzzleLayout puzzleLayout, int layoutId, int itemIndex) {
        // Reselecting the layout already in use does nothing.
        if (puzzleLayout == this.puzzleLayout) return;
        // For ShapeLayout layouts a fresh instance is taken by id and receives the current shapePadding
        // and shapeRatio, as in setupPuzzleView.
        if (puzzleLayout instanceof ShapeLayout) {
            this.puzzleLayout = PuzzleLayoutProvider.getLayout(layoutId);
            ShapeLayout puzzleLayoutWithRatio = (ShapeLayout) this.puzzleLayout;
            puzzleLayoutWithRatio.setPadding(shapePadding);
            puzzleLayoutWithRatio.setRatio(shapeRatio);
        } else {
            this.puzzleLayout = puzzleLayout;
        }
        // Reloading after a layout change reuses the decoded bitmaps, because loadBitmaps decodes
        // only while bitmaps is null.
        puzzleView.setPuzzleLayout(this.puzzleLayout);
        loadPiecesAsync();
    }

    @Override
    public void onBackgroundSelected(Background background) {
        // A background already on disk is applied at once; otherwise it is downloaded with
        // progress in the dialog and applied when the download completes.
        if (FrameStateUtils.isBackgroundDownloaded(this, background)) {
            setBackgroundImage(background);
        } else {
            FrameStateUtils.downloadBackground(this, background, new DownloadCallback() {
                @Override
                public void onError(final boolean isInternetError, final String message) {
                    // A network error shows the connection toast, and otherwise the progress
                    // dialog shows its error state.
                    if (isInternetError) {
                        Toast.makeText(CollageActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.showError();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                    progressDialog.setThumbnail(background.getThumb());
                    progressDialog.startLoading();
                }

                @Override
                public void onComplete() {
                    progressDialog.finishLoading();
                    setBackgroundImage(background);
                    // The tool is told about the download so it can update the item's state.
                    backgroundTool.notifyBackgroundDownloaded(background);
                }

                @Override
                public void onProgress(final int progress) {
                    progressDialog.setProgress(progress);
                }
            });
        }
    }

    private void setBackgroundImage(Background background) {
        if (singleImage) {
            Point screenSize = DisplayHelper.getInstance(this).getScreenSize();
            // The downloaded file is decoded and stretched to a square of screen width, with no
            // filtering, before it becomes the blurred background. A file that fails to decode
            // leaves the background as it was, but the tool is still told an image was applied.
            Bitmap backgroundBitmap = BitmapFactory.decodeFile(FrameStateUtils.getBackgroundPath(this, background));
            if (backgroundBitmap != null) {
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenSize.x, screenSize.x, false);
                applyFilteredBitmap(backgroundBitmap);
            }
            backgroundTool.onImageApplied();
        } else {
            // For a collage the file becomes the puzzle view's background drawable.
            setBackgroundDrawable(Drawable.createFromPath(FrameStateUtils.getBackgroundPath(this, background)));
        }
    }

    @Override
    public void onOverlaySelected(final Overlay overlay) {
        // A downloaded overlay is shown at once; otherwise it is fetched with progress and shown
        // on completion.
        if (FrameStateUtils.isOverlayDownloaded(this, overlay)) {
            showOverlayImage(overlay);
        } else {
            FrameStateUtils.downloadOverlay(this, overlay, new DownloadCallback() {
                @Override
                public void onError(final boolean isInternetError, final String message) {
                    if (isInternetError) {
                        Toast.makeText(CollageActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.showError();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                    progressDialog.setThumbnail(overlay.getThumb());
                    progressDialog.startLoading();
                }

                @Override
                public void onComplete() {
                    progressDialog.finishLoading();
                    showOverlayImage(overlay);
                    overlayTool.notifyOverlayDownloaded(overlay);
                }

                @Override
                public void onProgress(final int progress) {
                    progressDialog.setProgress(progress);
                }
            });
        }
    }

    private void showOverlayImage(Overlay overlay) {
        String overlayPath = FrameStateUtils.getOverlayPath(this, overlay);
        // Loaded with the application context, so the request is not bound to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(overlayPath).into(filterImageView);
    }

    @Override
    public void onColorSelected(String color) {
        // The shape border color and the background color change together; the border part has an
        // effect only for shape layouts.
        setShapeBorderColorHex(color);
        setBackgroundColorHex(color);

    }

    @Override
    public void onOverlayCleared() {
        // Hides the overlay by alpha only; the image stays loaded in the view.
        filterImageView.setImageAlpha(0);
    }



    @Override
    public void onOverlayAlphaChanged(int alpha) {
        filterImageView.setImageAlpha(alpha);
    }

    @Override
    public void onIconSelected(StickerIcon stickerIcon) {
        // Asset stickers need no download; others are fetched first and added on completion.
        if (stickerIcon.isFromAssets() || FrameStateUtils.isStickerDownloaded(this, stickerIcon)) {
            addStickerFromIcon(stickerIcon);
        } else {
            FrameStateUtils.downloadSticker(this, stickerIcon, new DownloadCallback() {
                @Override
                public void onError(boolean isInternetError, String message) {
                    if (isInternetError) {
                        Toast.makeText(CollageActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.showError();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                    progressDialog.setThumbnail(stickerIcon.getThumb());
                    progressDialog.startLoading();
                }

                @Override
                public void onComplete() {
                    progressDialog.finishLoading();
                    addStickerFromIcon(stickerIcon);
                }

                @Override
                public void onProgress(int progress) {
                    progressDialog.setProgress(progress);
                }
            });
        }
    }

    private void addStickerFromIcon(StickerIcon stickerIcon) {
        // The drawable comes from the assets or from the downloaded file; if it cannot be read, no
        // sticker is added.
        DrawableSticker sticker = null;
        if (stickerIcon.isFromAssets()) {
            try (InputStream inputStream = getAssets().open(stickerIcon.getFull())) {
                Drawable d = Drawable.createFromStream(inputStream, null);
                if (d != null) {
                    sticker = new DrawableSticker(d);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Drawable d = Drawable.createFromPath(FrameStateUtils.getStickerPath(CollageActivity.this, stickerIcon));
            if (d != null) {
                sticker = new DrawableSticker(d);
            }
        }
        if (sticker != null) {
            stickerView.addSticker(sticker);
        }
    }


    @Override
    public void onItemClick(FilterAdapter adapter, FilterItem filterItem, int position, View view) {
        // Forwards the adapter click with the item's position.
        onFilterItemClicked(filterItem, position);
    }

    public void onFilterItemClicked(final FilterItem filterItem, final int position) {
        // Items without a bitmap name are config-only filters and are applied at once, with no
        // download.
        if (TextUtils.isEmpty(filterItem.getNameBitmap())) {
            applyFilterConfig(filterItem);
            return;
        }
        if (FrameStateUtils.isFilterDownloaded(this, filterItem)) {
            applyFilterConfig(filterItem);
        } else {
            FrameStateUtils.downloadFilter(this, filterItem, new DownloadCallback() {
                @Override
                public void onError(final boolean isInternetError, final String message) {
                    if (isInternetError) {
                        Toast.makeText(CollageActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.showError();
                    }
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                    progressDialog.setThumbnail(filterItem.getThumbnail());
                    progressDialog.startLoading();
                }

                @Override
                public void onComplete() {
                    progressDialog.finishLoading();
                    // After a download the item is selected in the filter list before the filter
                    // is applied.
                    filterTool.selectItem(position);
                    applyFilterConfig(filterItem);
                }

                @Override
                public void onProgress(final int progress) {
                    progressDialog.setProgress(progress);
                }
            });
        }
    }


    @Override
    public void onFilterIntensityChanged(float intensity) {
        // Re-runs the pass with the new strength; while a pass runs, this only queues a new one.
        filterIntensity = intensity;
        progressBar.setVisibility(View.VISIBLE);
        loadImageAt(0);
    }

    /**
     * Replaces the front piece of a single-image collage. The previous originalBitmap is recycled
     * first, unless the background still blurs from it (sourceBitmap), and a mutable copy is kept,
     * so the caller's bitmap is not stored itself.
     */
    private void applyFilterToOriginal(Bitmap bitmap) {
        if (originalBitmap != null && originalBitmap != sourceBitmap) {
            originalBitmap.recycle();
        }
        originalBitmap = bitmap.copy(bitmap.getConfig(), true);
        // The front piece is index 1 in the puzzle view.
        puzzleView.replacePiece(originalBitmap, 1);
        puzzleView.refitPieces();
        bitmaps.remove(1);
        bitmaps.add(originalBitmap);
    }

    private void applyFilterConfig(FilterItem filterItem) {
        if (TextUtils.isEmpty(filterItem.getNameBitmap())) {
            // Config-only items use their own config string, and bitmap filters use the file name
            // under the filter folder.
            currentFilterConfig = filterItem.getConfig();
        } else {
            currentFilterConfig = Constants.FILTER_FOLDER + filterItem.getNameBitmap();
        }
        // Every image path gets the same config, so the whole collage is filtered alike; three
        // paths give three equal entries.
        filterConfigs.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            filterConfigs.add(currentFilterConfig);
        }
        progressBar.setVisibility(View.VISIBLE);
        loadImageAt(0);
    }

    private void applyFilteredBitmap(Bitmap bitmap) {
        // The bitmap becomes the background source, so later blur changes start from it, and its
        // blur at blurLevel replaces piece 0.
        sourceBitmap = bitmap;
        filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(bitmap, "#unpack @blur lerp " + blurLevel, 1.0f);
        puzzleView.replacePiece(filteredBitmap, 0);
        puzzleView.refitPieces();
        bitmaps.remove(0);
        bitmaps.add(0, filteredBitmap);
    }

    @Override
    public void onRatioSelected() {
    }

    @Override
    public void onToTop() {
    }

    @Override
    public void onZoomIn() {
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onClearSelected() {
        // Clearing resets both background and shape border to white.
        onColorSelected("#FFFFFF");
    }

    @Override
    public void onTextEditDone() {

    }

    private void showFragmentInDetail(Fragment fragment) {
        // The panel replaces whatever the detail container holds; commit runs asynchronously, so
        // the fragment is attached after this method returns.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.flContainDetail, fragment);
        tx.commit();
    }

    private void logToolEvent(String action, String name) {
        // Every tool event is logged under EVENT_KEY.
        logEvent(action, name, EVENT_KEY);
    }

    /**
     * Category under which logToolEvent records all collage tool events.
     */
    public static final String EVENT_KEY = "collage_event";

}
