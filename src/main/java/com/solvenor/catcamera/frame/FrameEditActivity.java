/*
 * Runs a photo-frame editor screen. A frame image from the starting intent is downloaded if needed
 * and laid over one user photo, and the background, overlay, photo card and result views are all
 * sized to the frame's aspect ratio. The frame load waits for the first layout pass, because
 * sizing needs the measured main area. Tool buttons set currentMode and slide a detail panel in or
 * out with animated constraint changes; closing a panel commits or restores the pending background
 * choice. Photos, crops and effects return through onActivityResult by request code and are
 * decoded off the UI thread with Glide before being posted to the card.
 */
package com.solvenor.catcamera.frame;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.transition.TransitionManager;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.solvenor.catcamera.R;
import base.BaseFragment;
import dialogs.DownloadDialog;
import download.DownloadCallback;
import app.editor.panels.ToolType;
import app.editor.panels.ImageDetailFragment;
import app.data.FrameStateUtils;
import app.data.JsonCallback;
import app.data.OnSaveListener;

import com.tormezo.MyBannerView;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvenor.catcamera.CropImageActivity;
import com.solvenor.catcamera.ShareActivity;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.models.Background;
import com.solvenor.catcamera.frame.models.Frame;
import com.solvenor.catcamera.frame.models.Overlay;
import com.solvenor.catcamera.widget.BottomDetailBar;
import com.solvenor.catcamera.widget.FrameToolsView;
import com.solvenor.catcamera.widget.ImageDetailToolsView;
import com.prineto.android.collageviews.CardView;
import com.prineto.android.collageviews.CollageView;

import touch.TouchCallback;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * The annotation pairs with the permissions dispatcher class, which routes pickPhotoWithPermission
 * through a read-storage permission check.
 */
@RuntimePermissions
public class FrameEditActivity extends BaseActivity implements BottomDetailBar.BottomDetailBarListener, FrameToolsView.FrameToolsListener,
        ImageDetailToolsView.ImageDetailToolsListener,
        FrameAdapter.OnFrameSelectedListener,
        FrameOpacityFragment.OnOpacityChangeListener,
        OverlayFragment.OverlayListener,
        BackgroundFragment.BackgroundListener {

    /**
     * Holds the same text that logToolEvent passes to logEvent as its third argument.
     */
    public static final String frameEventKey = "frame_event";
    /**
     * A picked background path that contains this prefix is opened as a content URI through the
     * ContentResolver; any other path is read as a plain file.
     */
    public static final String mediaImagePrefix = "content://media/external/images/media/";

    // View
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public CollageView collageView;
    public ImageView frameImageView;
    public FrameToolsView frameToolsView;
    public MyBannerView adsBannerView;
    public LinearLayout detailLayout;
    public FrameLayout detailContainer;
    public BottomDetailBar bottomDetailBar;
    public FrameLayout mainLayout;
    /**
     * The container rendered when saving or sharing, so it holds every stacked layer.
     */
    public FrameLayout resultLayout;
    /**
     * Overlay layer; its image alpha alone decides whether the chosen overlay shows.
     */
    public ImageView filterImageView;
    public ImageView backgroundImageView;
    public ProgressBar progressBar;
    public Button addButton;

    public MenuItem saveMenuItem;

    /**
     * Shared by applyShownToolsConstraints and applyHiddenToolsConstraints; each call first clones
     * the current root layout into it, so no constraints carry over between calls.
     */
    public final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Built once in onCreate and handed to TransitionManager by both constraint methods, so it
     * must exist before any panel is opened or closed.
     */
    public Transition sceneTransition;
    /**
     * One dialog reused for every frame, overlay and background download.
     */
    public DownloadDialog downloadDialog;

    /**
     * Made once in createFragments and reused each time their tool opens, so each keeps its state
     * between openings.
     */
    public FrameOpacityFragment photoFrameFragment;
    public OverlayFragment filterFragment;
    public BackgroundFragment backgroundFragment;

    /**
     * Size of mainLayout in pixels, refreshed on every layout pass; fitViewToBitmap fits views
     * inside it, so it is zero until the first pass.
     */
    public float viewWidth;
    public float viewHeight;
    /**
     * The photo shown in card 0 of collageView; picks, crops, effects and flips replace it, and
     * several of these write it from a worker thread.
     */
    public Bitmap bitmap;

    public ArrayList<Image> selectedImages;
    public String selectedImagePath;
    /**
     * Set together with bitmap on a fresh pick and on flips; crop and effect results set only
     * bitmap.
     */
    public Bitmap originalBitmap;
    /**
     * The decoded frame image; its width and height set the aspect ratio of every stacked view.
     */
    public Bitmap frameBitmap;

    /**
     * Becomes true once the first picked photo reaches the card. It decides whether a card is
     * added or card 0 is replaced, and it gates crop, flip, effect and share.
     */
    public boolean hasImage = false;
    /**
     * When true, onBackPressed skips the save prompt and leaves at once; saveImage sets it after a
     * successful save, and most edits clear it.
     */
    public boolean isProcessing = false;
    /**
     * Lets the layout listener load the frame only on its first call.
     */
    public boolean needsInitialFrame = true;

    /**
     * The open tool panel, or UNKNOWN while the panel is hidden; opening the tool already shown
     * does nothing.
     */
    public ToolType currentMode = ToolType.UNKNOWN;

    /**
     * Committed background color, put back when the background tool is cancelled; starts as white.
     */
    public String backgroundColor = "#FFFFFF";
    /**
     * Pending background image, set by showBackgroundDrawable.
     */
    public Drawable backgroundDrawable;
    /**
     * Pending background color from applyBackgroundColor; onSecondAction copies it to
     * backgroundColor when the tool closes.
     */
    public String colorHex;
    /**
     * Committed background image, put back by onFirstAction when the last commit was an image.
     */
    public Drawable previousBackgroundDrawable;
    /**
     * Whether the pending background choice is a color (true) or an image (false).
     */
    public boolean backgroundIsColor;
    /**
     * Whether the committed background is a color; it starts true, so a cancel before any commit
     * restores white.
     */
    public boolean lastBackgroundWasColor = true;
    /**
     * Set while the album picker is open for a background, so the shared request 2000 result goes
     * to the background branch.
     */
    public boolean pickingBackgroundImage = false;

    /**
     * Decodes the image at path on a new thread, because Future.get blocks, with a 1000 by 1000
     * pixel target in ARGB_8888. The bitmap is then posted into card 0 on the UI thread. An empty
     * or null path only shows the crop error toast.
     */
    private void loadCroppedImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.error_when_crop_image, Toast.LENGTH_SHORT).show();
        } else {
            new Thread(() -> {
                try {
                    // The bitmap field is written on this worker thread before the UI post reads
                    // it.
                    FrameEditActivity.this.bitmap = Glide.with(this).asBitmap()
                            .load(path)
                            .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                            .submit(1000, 1000).get();
                    // collageView may only be changed on the UI thread.
                    FrameEditActivity.this.runOnUiThread(() -> {
                        FrameEditActivity.this.collageView.setCardBitmap(0, FrameEditActivity.this.bitmap);
                        // Requests a new layout pass now that the card's bitmap has changed.
                        FrameEditActivity.this.collageView.requestLayout();
                    });
                } catch (InterruptedException | ExecutionException e2) {
                    // A failed or interrupted decode leaves card 0 unchanged; the toast is posted
                    // to the UI thread because Toast needs a Looper thread.
                    e2.printStackTrace();
                    FrameEditActivity.this.runOnUiThread(() -> Toast.makeText(FrameEditActivity.this, R.string.error_when_crop_image, Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

    /**
     * Uses the same decode and post steps as loadCroppedImage for the effect screen's result, with
     * the effect error message.
     */
    private void loadEffectImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.error_when_effect_image, Toast.LENGTH_SHORT).show();
        } else {
            new Thread(() -> {
                try {
                    FrameEditActivity.this.bitmap = Glide.with(this).asBitmap()
                            .load(path)
                            .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                            .submit(1000, 1000).get();
                    FrameEditActivity.this.runOnUiThread(() -> {
                        FrameEditActivity.this.collageView.setCardBitmap(0, FrameEditActivity.this.bitmap);
                        FrameEditActivity.this.collageView.requestLayout();
                    });
                } catch (InterruptedException | ExecutionException e2) {
                    e2.printStackTrace();
                    FrameEditActivity.this.runOnUiThread(() -> Toast.makeText(FrameEditActivity.this, R.string.error_when_effect_image, Toast.LENGTH_SHORT).show());
                }
            }).start();
        }
    }

    /**
     * The three panels reused across openings; showToolsFragment builds the photo tools panel anew
     * each time instead.
     */
    private void createFragments() {
        photoFrameFragment = FrameOpacityFragment.newInstance();
        filterFragment = OverlayFragment.newInstance();
        backgroundFragment = BackgroundFragment.newInstance();
    }

    /**
     * A 300 ms bounds change with an anticipate-overshoot curve of tension 1.0, so panels pull
     * back slightly before sliding and overshoot a little at the end.
     */
    public static Transition createSceneTransition() {
        Transition changeBounds = new ChangeBounds();
        changeBounds.setDuration(300);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        return changeBounds;
    }

    /**
     * Hides the detail panel and brings back the toolbar, tool strip and ad banner. The toolbar is
     * pinned to the top, the banner to the bottom with the tool strip stacked on it, and the
     * detail layout's top is tied to the parent's bottom so it sits just off screen.
     */
    private void applyHiddenToolsConstraints() {
        constraintSet.clone(rootLayout);
        constraintSet.clear(toolbar.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(toolbar.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.clear(frameToolsView.getId(), ConstraintSet.TOP);
        constraintSet.connect(frameToolsView.getId(), ConstraintSet.BOTTOM, adsBannerView.getId(), ConstraintSet.TOP);
        constraintSet.clear(adsBannerView.getId(), ConstraintSet.TOP);
        constraintSet.connect(adsBannerView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.clear(detailLayout.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(detailLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // beginDelayedTransition must run before applyTo so that the constraint change animates
        // instead of jumping.
        TransitionManager.beginDelayedTransition(rootLayout, sceneTransition);
        constraintSet.applyTo(rootLayout);
    }

    private void setupViews() {
        // The overlay layer starts invisible; alpha 0 hides it while any loaded image stays in the
        // view.
        filterImageView.setImageAlpha(0);
        // Selecting the photo card opens the image tools panel; removing a card triggers nothing.
        collageView.setCallback(new TouchCallback() {
            @Override
            public void onRemoveCard(CardView cardView) {
            }

            @Override
            public void onCardSelected(CardView cardView) {
                showToolsFragment();
            }
        });
        // Both stay hidden until the frame has loaded; loadFrameImage shows them again.
        collageView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        // This listener fires on every layout pass and is never removed, so viewWidth and
        // viewHeight follow later size changes. The frame can only be sized once the main area is
        // measured, so the first call loads it, and only that call.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            viewWidth = FrameEditActivity.this.mainLayout.getWidth();
            viewHeight = FrameEditActivity.this.mainLayout.getHeight();
            if (needsInitialFrame) {
                needsInitialFrame = false;
                loadFrameFromIntent();
            }
        });
    }

    /**
     * The frame arrives as a Parcelable extra under frame_key; if it is missing, applyFrame gets
     * null and nothing loads.
     */
    private void loadFrameFromIntent() {
        applyFrame((Frame) getIntent().getParcelableExtra("frame_key"));
    }

    /**
     * Must run right after setContentView, since every later setup step uses these fields.
     */
    private void findViews() {
        rootLayout = findViewById(R.id.rootView);
        toolbar = findViewById(R.id.toolbar);
        collageView = findViewById(R.id.collageView);
        frameImageView = findViewById(R.id.imgFrame);
        frameToolsView = findViewById(R.id.frameToolView);
        adsBannerView = findViewById(R.id.lnAds);
        detailLayout = findViewById(R.id.llDetail);
        detailContainer = findViewById(R.id.flContainDetail);
        bottomDetailBar = findViewById(R.id.bottomDetailBar);
        mainLayout = findViewById(R.id.flMain);
        resultLayout = findViewById(R.id.flResult);
        filterImageView = findViewById(R.id.imgFilter);
        backgroundImageView = findViewById(R.id.imgBackGround);
        progressBar = findViewById(R.id.progressBar);
        addButton = findViewById(R.id.btnAdd);
    }

    /**
     * Request code 2000 is also used by onPickBackgroundImage. This path does not set
     * pickingBackgroundImage, so the result goes to the photo branch while that flag is false.
     */
    private void openAlbumPicker() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 2000);
        isProcessing = false;
    }

    /**
     * Renders resultLayout, the stacked frame, photo, overlay and background, at quality 100. On
     * success the share screen opens with the saved path, and isProcessing becomes true so the
     * next back press leaves without the prompt.
     */
    private void saveImage() {
        FrameStateUtils.saveViewAsImage(resultLayout, 100, new JsonCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(FrameEditActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String path) {
                Toast.makeText(FrameEditActivity.this, R.string.save_image_success, Toast.LENGTH_SHORT).show();
                Intent goToShareActivity = new Intent(FrameEditActivity.this, ShareActivity.class);
                goToShareActivity.putExtra("image_path", path);
                FrameEditActivity.this.startActivity(goToShareActivity);
                isProcessing = true;
            }
        });
    }

    /**
     * Shows the Up arrow; its clicks reach onOptionsItemSelected as android.R.id.home and run the
     * back logic.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Opens the detail panel. The toolbar's bottom is tied to the parent's top with a 10 pixel
     * margin, which moves it above the screen. The tool strip's top goes to the parent's bottom so
     * it drops below, the banner follows under it, and the detail layout is pinned to the bottom
     * where it shows.
     */
    private void applyShownToolsConstraints() {
        constraintSet.clone(rootLayout);
        constraintSet.clear(toolbar.getId(), ConstraintSet.TOP);
        constraintSet.connect(toolbar.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10);
        constraintSet.clear(frameToolsView.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(frameToolsView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.clear(adsBannerView.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(adsBannerView.getId(), ConstraintSet.TOP, frameToolsView.getId(), ConstraintSet.BOTTOM);
        constraintSet.clear(detailLayout.getId(), ConstraintSet.TOP);
        constraintSet.connect(detailLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        TransitionManager.beginDelayedTransition(rootLayout, sceneTransition);
        constraintSet.applyTo(rootLayout);
    }

    @Override
    public void onCrop() {
        // Sends the path of the first picked image to the crop screen, so the crop starts from the
        // picked file rather than from the bitmap on screen; the result returns with request 1000.
        if (hasImage) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("image_path", selectedImages.get(0).path);
            startActivityForResult(intent, 1000);
            return;
        }
        Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChangePhoto() {
        // Opens the picker whether or not a photo is present; once an image exists, a new pick
        // replaces card 0.
        openAlbumPicker();
    }

    @Override
    public void onPickBackgroundColor() {
        // The mask drops alpha so "#%06X" always gives six digits. For example, 0xFF3366CC becomes
        // "#3366CC".
        ColorPickerDialogBuilder.with(this)
                .setTitle(R.string.choose_color)
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(R.string.OK, (dialog, selectedColor, allColors) -> applyBackgroundColor(String.format("#%06X", selectedColor & 0xffffff)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .build()
                .show();
    }

    @Override
    public void onFlipHorizontal() {
        // Flips the current bitmap and makes it both the shown and the original bitmap. If memory
        // runs out the old bitmap stays in place; without an image only a toast shows.
        if (hasImage) {
            try {
                Bitmap flipHorizontal = CardView.flipHorizontal(bitmap);
                originalBitmap = flipHorizontal;
                bitmap = flipHorizontal;
                collageView.setCardBitmap(0, flipHorizontal);
                isProcessing = false;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onResetClick() {
        // Only clears isProcessing when an image exists; the card is left as it is.
        if (hasImage) {
            isProcessing = false;
        } else {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSecondAction() {
        // Closes the open panel and accepts its state. For the background tool the pending choice
        // becomes the committed one: a color is copied from colorHex, an image from
        // backgroundDrawable, and lastBackgroundWasColor records which kind was taken.
        if (currentMode.matches(ToolType.BACKGROUND_TYPE)) {
            lastBackgroundWasColor = backgroundIsColor;
            if (backgroundIsColor) {
                backgroundColor = colorHex;
            } else {
                previousBackgroundDrawable = backgroundDrawable;
            }
        }
        applyHiddenToolsConstraints();
        currentMode = ToolType.UNKNOWN;
        // Removes any touch listener set on the collage.
        collageView.setOnTouchListener(null);
    }

    @Override
    public void onFirstAction() {
        // Cancels the open panel. The overlay tool hides its layer with alpha 0, and the
        // background tool puts back the committed color or image. The panel is then closed through
        // onSecondAction.
        if (currentMode.matches(ToolType.FILTER_TYPE)) {
            filterImageView.setImageAlpha(0);
        } else if (currentMode.matches(ToolType.BACKGROUND_TYPE)) {
            if (lastBackgroundWasColor) {
                // The image is cleared first so the color fills the view.
                backgroundImageView.setImageBitmap(null);
                backgroundImageView.setBackgroundColor(Color.parseColor(backgroundColor));
            } else {
                Glide.with(this)
                        .load(previousBackgroundDrawable)
                        .into(backgroundImageView);
            }
        }
        onSecondAction();
    }

    @Override
    public void onBackgroundColorSelected(String color) {
        applyBackgroundColor(color);
    }

    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    public void pickPhotoWithPermission() {
        // Runs only once read storage permission is granted, by way of
        // checkPermissionAndOpenAlbum. The picker opens only while no photo exists, but the image
        // tools panel opens in both cases.
        if (!hasImage) {
            openAlbumPicker();
        }
        showToolsFragment();
    }

    @Override
    public void onFlipVertical() {
        // Vertical counterpart of onFlipHorizontal, with the same memory and no-image handling.
        if (hasImage) {
            try {
                Bitmap flipVertical = CardView.flipVertical(bitmap);
                originalBitmap = flipVertical;
                bitmap = flipVertical;
                collageView.setCardBitmap(0, flipVertical);
                isProcessing = false;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onResetImage() {
        if (hasImage) {
            // Sets the current bitmap into card 0 again and clears isProcessing; without an image
            // only a toast shows.
            collageView.setCardBitmap(0, bitmap);
            isProcessing = false;
            return;
        }
        Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // The opacity from the frame panel becomes the frame image alpha, where 0 is fully clear
        // and 255 fully opaque.
        frameImageView.setImageAlpha(opacity);
        isProcessing = false;
    }

    @Override
    public void onFeedbackSelected() {
        // Opens this app's store listing through the market scheme. The flags keep the store
        // screen out of history and open it as its own document task. If no app handles the
        // scheme, the web page of the same listing opens instead.
        Uri uri = Uri.parse("market://details?id=com.solvenor.catcamera");
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        if (Build.VERSION.SDK_INT >= 21) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.solvenor.catcamera")));
        }
    }

    public void checkPermissionAndOpenAlbum() {
        // The permissions dispatcher asks for read permission if needed and then calls
        // pickPhotoWithPermission.
        FrameEditActivityPermissionsDispatcher.pickPhotoWithPermissionCheck(this);
    }

    /**
     * Request 2000 is shared by the photo picker and the background picker. pickingBackgroundImage
     * decides which one this result belongs to. Only the first selected image is used, and an
     * empty selection changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            // Expects the picker to return its list under the images key.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images.size() > 0) {
                if (!pickingBackgroundImage) {
                    selectedImages = images;
                    selectedImagePath = images.get(0).path;
                    // On the first photo the collage is sized to the frame's aspect ratio and the
                    // add button is hidden.
                    if (!hasImage) {
                        fitViewToBitmap(collageView, frameBitmap);
                        addButton.setVisibility(View.GONE);
                    }
                    // The collage stays hidden until the decode finishes or fails.
                    collageView.setVisibility(View.GONE);
                    new Thread(() -> {
                        try {
                            // Both fields get the same decoded bitmap, capped at a 1000 by 1000
                            // pixel target.
                            bitmap = originalBitmap = Glide.with(this).asBitmap()
                                    .load(FrameEditActivity.this.selectedImages.get(0).path)
                                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                                    .submit(1000, 1000).get();
                            runOnUiThread(() -> {
                                collageView.setVisibility(View.VISIBLE);
                                // Later picks replace card 0; the first pick adds a card at 0.5,
                                // 0.5.
                                if (hasImage) {
                                    collageView.setCardBitmap(0, bitmap);
                                } else {
                                    collageView.addCard(bitmap, 0.5f, 0.5f);
                                }
                                hasImage = true;
                                // Saving is offered only once a photo exists.
                                setSaveMenuVisible(true);
                            });
                        } catch (InterruptedException | ExecutionException e2) {
                            e2.printStackTrace();
                            // The photo could not be read: the screen shows what it showed before.
                            runOnUiThread(() -> {
                                collageView.setVisibility(View.VISIBLE);
                                if (!hasImage) {
                                    addButton.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(this, R.string.error_loading_crop_image, Toast.LENGTH_SHORT).show();
                            });
                        }
                    }).start();
                } else {
                    try {
                        // Cleared at once; the end of this method clears it again for every
                        // result.
                        pickingBackgroundImage = false;
                        Drawable drawable;
                        String path = images.get(0).path;
                        // Media store content URIs are read through the ContentResolver and other
                        // paths as files. A missing file throws FileNotFoundException and an
                        // oversized image OutOfMemoryError; both leave the background as it was.
                        if (path.contains(mediaImagePrefix)) {
                            drawable = Drawable.createFromStream(getContentResolver().openInputStream(Uri.parse(path)), path);
                        } else {
                            drawable = Drawable.createFromPath(path);
                        }
                        showBackgroundDrawable(drawable);
                    } catch (OutOfMemoryError | FileNotFoundException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // The crop result becomes the path that a later effect starts from.
            selectedImagePath = data.getStringExtra("crop_file_path");
            loadCroppedImage(selectedImagePath);
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // The effect result likewise replaces selectedImagePath, so a further effect builds on
            // it.
            selectedImagePath = data.getStringExtra("effect_file");
            loadEffectImage(selectedImagePath);
        }
        // This runs for every result, including cancelled ones and unrelated request codes, so a
        // cancelled background pick leaves the next pick for the photo.
        isProcessing = false;
        pickingBackgroundImage = false;
    }

    @Override
    public void onBackPressed() {
        // With an image and no finished save, the first back press closes an open panel and a
        // later press asks whether to save. Closing here only hides the panel and resets
        // currentMode.
        if (hasImage && !isProcessing) {
            if (!currentMode.matches(ToolType.UNKNOWN)) {
                applyHiddenToolsConstraints();
                currentMode = ToolType.UNKNOWN;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning)
                        .setMessage(R.string.save_confirm_message)
                        .setPositiveButton(R.string.save, (dialog, which) -> {
                    dialog.dismiss();
                    // Save keeps this screen open while the share screen starts; saveImage then
                    // sets isProcessing, so the next back press exits directly.
                    setResult(RESULT_OK);
                    saveImage();
                }).setNegativeButton(R.string.discard, (dialog, which) -> {
                    dialog.dismiss();
                    // Discard ends the screen and clears the stored frame state.
                    finish();
                    FrameStateUtils.clearFrameState(FrameEditActivity.this);
                }).setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                builder.create().show();
            }
        } else {
            // With no image, or after a save, the screen clears the stored frame state and closes
            // without asking.
            FrameStateUtils.clearFrameState(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // Order matters here. Views are found before any listener uses them, the transition exists
        // before a panel moves, and setupViews registers the layout listener that later loads the
        // frame. createFragments runs last, but still before the first layout pass that can start
        // a download touching photoFrameFragment.
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_edit);
        findViews();
        addButton.setOnClickListener(v -> FrameEditActivity.this.checkPermissionAndOpenAlbum());
        setupToolbar();
        sceneTransition = createSceneTransition();
        downloadDialog = new DownloadDialog(this);
        setupViews();
        // Stickers, drawing, text, feedback and ads buttons are hidden on this screen.
        frameToolsView.setStickerVisibility(View.GONE);
        frameToolsView.setDrawVisibility(View.GONE);
        frameToolsView.setTextVisibility(View.GONE);
        frameToolsView.setFeedbackVisibility(View.GONE);
        frameToolsView.setAdsVisibility(View.GONE);
        bottomDetailBar.setOnBottomDetailBarClickListener(this);
        frameToolsView.setOnFrameToolsClickListener(this);
        createFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collage_photo, menu);
        saveMenuItem = menu.findItem(R.id.itemSave);
        // The save item starts hidden and is shown only once a photo loads.
        setSaveMenuVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.itemSave) {
            saveImage();
        }
        // Every item is reported as handled.
        return true;
    }

    @Override
    public void onPhotoFrameSelected() {
        logToolEvent("tool_frame", "Tool Frame");
        // Passes the frame's current alpha as the transparent argument so the opacity panel starts
        // from the value on screen.
        if (!currentMode.matches(ToolType.PHOTO_FRAME_TYPE)) {
            currentMode = ToolType.PHOTO_FRAME_TYPE;
            bottomDetailBar.setTitle(currentMode.getDisplayName(this));
            Bundle bundle = new Bundle();
            bundle.putInt("transparent", frameImageView.getImageAlpha());
            photoFrameFragment.setArguments(bundle);
            showDetailFragment(photoFrameFragment);
            applyShownToolsConstraints();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs these results to call pickPhotoWithPermission once permission is
        // granted.
        FrameEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void showToolsFragment() {
        if (!currentMode.matches(ToolType.TOOLS_TYPE)) {
            currentMode = ToolType.TOOLS_TYPE;
            bottomDetailBar.setTitle(currentMode.getDisplayName(this));
            // A new ImageDetailFragment is made on each opening, unlike the other three panels.
            showDetailFragment(ImageDetailFragment.newInstance());
            applyShownToolsConstraints();
        }
    }

    public void onEffectReset() {
        // Like onResetClick, it only clears isProcessing when an image exists.
        if (hasImage) {
            isProcessing = false;
        } else {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEffect() {
        if (hasImage) {
            Intent intent = new Intent(this, EffectActivity.class);
            // Sends the latest photo path, which may be a crop or an earlier effect result, to the
            // effect screen; the result returns with request 1001.
            intent.putExtra("image_path", selectedImagePath);
            startActivityForResult(intent, 1001);
        } else {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClearSelected() {
        // Logged as the share tool. The collage is written to one fixed cache file, replaced on
        // each call, then handed to the share helper with no extra text or callback.
        logToolEvent("tool_share", "Tool Share");
        if (!hasImage) {
            Toast.makeText(this, R.string.add_image_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, R.string.open_tools, Toast.LENGTH_SHORT).show();
        final File file = new File(getCacheDir(), "share_photo.jpg");
        FrameStateUtils.saveViewToFile(resultLayout, file.getAbsolutePath(), 100, new OnSaveListener() {
            @Override
            public void onSaved() {
                FrameStateUtils.shareImage(FrameEditActivity.this, file.getAbsolutePath(), (String) null, (ShareActivity.Callback) null);
            }

            @Override
            public void onSaveFailed() {
                Toast.makeText(FrameEditActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadFrameImage(final Frame frame) {
        // Resolves the frame's local path and decodes it on a worker thread; submit() without a
        // size keeps the source size. The UI post sizes the frame, overlay, collage, result and
        // background views to the frame so they stack exactly, hides the progress bar and shows
        // the collage.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            String frameImage = FrameStateUtils.getFramePath(FrameEditActivity.this, frame);
            try {
                FrameEditActivity.this.frameBitmap = Glide.with(this).asBitmap().load(frameImage).submit().get();
                FrameEditActivity.this.runOnUiThread(() -> {
                    frameImageView.setImageBitmap(frameBitmap);
                    fitViewToBitmap(frameImageView, frameBitmap);
                    fitViewToBitmap(filterImageView, frameBitmap);
                    fitViewToBitmap(collageView, frameBitmap);
                    fitViewToBitmap(resultLayout, frameBitmap);
                    fitViewToBitmap(backgroundImageView, frameBitmap);
                    progressBar.setVisibility(View.GONE);
                    if (collageView.getVisibility() == View.GONE) {
                        collageView.setVisibility(View.VISIBLE);
                    }
                    if (!hasImage) {
                        // The add button shows only while no photo has been loaded.
                        addButton.setVisibility(View.VISIBLE);
                    }
                });
            } catch (InterruptedException | ExecutionException e2) {
                e2.printStackTrace();
            }
        }).start();
    }

    private void applyFrame(final Frame frame) {
        // A null frame is ignored. A frame already on disk loads at once; otherwise it downloads
        // with progress shown in downloadDialog and loads on completion.
        if (frame != null) {
            if (FrameStateUtils.isFrameDownloaded(this, frame)) {
                loadFrameImage(frame);
            } else {
                FrameStateUtils.downloadFrame(this, frame, new DownloadCallback() {
                    @Override
                    public void onError(boolean networkError, String message) {
                        // A network error only shows a toast; any other failure also switches the
                        // dialog to its error state.
                        if (networkError) {
                            Toast.makeText(FrameEditActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FrameEditActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                            downloadDialog.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        downloadDialog.finishLoading();
                        loadFrameImage(frame);
                        // Lets the opacity panel refresh once the new frame is in place.
                        photoFrameFragment.refreshOverlay();
                    }

                    @Override
                    public void onStart() {
                        downloadDialog.show();
                        downloadDialog.setThumbnail(frame.getThumbnail());
                        downloadDialog.startLoading();
                    }

                    @Override
                    public void onProgress(int progress) {
                        downloadDialog.setProgress(progress);
                    }
                });
            }
        }
    }

    @Override
    public void onBackgroundSelected() {
        logToolEvent("tool_background", "Tool Background");
        // Opening the background tool starts a pending choice that onSecondAction commits or
        // onFirstAction reverts.
        if (!currentMode.matches(ToolType.BACKGROUND_TYPE)) {
            currentMode = ToolType.BACKGROUND_TYPE;
            bottomDetailBar.setTitle(currentMode.getDisplayName(this));
            showDetailFragment(backgroundFragment);
            applyShownToolsConstraints();
        }
    }

    @Override
    public void onPickBackgroundImage() {
        // The flag is set before the picker starts so the shared request 2000 result goes to the
        // background branch; a cancelled pick clears it in onActivityResult.
        pickingBackgroundImage = true;
        Intent intent = new Intent(FrameEditActivity.this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onOverlayCleared() {
        // Hides the overlay by alpha only; the loaded image stays in the view.
        filterImageView.setImageAlpha(0);
        isProcessing = false;
    }

    // Resizes the view so it fits the measured main area while keeping the bitmap's aspect ratio
    private void fitViewToBitmap(View view, Bitmap bitmap) {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            float maxWidth = viewWidth;
            float maxHeight = viewHeight;
            // Compares aspect ratios: a wider bitmap fills the width, a taller one the height. An
            // 800 by 600 bitmap in a 1000 by 1500 area gives 1.33 >= 0.67, so the view becomes
            // 1000 by 750. A 600 by 1200 bitmap gives 0.5 < 0.67, so it becomes 750 by 1500. A
            // null bitmap leaves the view untouched.
            if (width / height >= maxWidth / maxHeight) {
                layoutParams.width = (int) maxWidth;
                layoutParams.height = (int) (maxWidth * height / width);
            } else {
                layoutParams.height = (int) maxHeight;
                layoutParams.width = (int) (maxHeight * width / height);
            }
            // Padding is cleared so the content uses the whole computed size.
            view.setPadding(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * color must be a form that Color.parseColor accepts, or it throws. The image is cleared so the
     * color fills the view. The choice stays pending until the tool is closed.
     */
    private void applyBackgroundColor(String color) {
        colorHex = color;
        backgroundIsColor = true;
        backgroundImageView.setImageBitmap(null);
        backgroundImageView.setBackgroundColor(Color.parseColor(color));
        isProcessing = false;
    }

    @Override
    public void onFilterSelected() {
        logToolEvent("tool_overlay", "Tool Overlay");
        if (!currentMode.matches(ToolType.FILTER_TYPE)) {
            currentMode = ToolType.FILTER_TYPE;
            bottomDetailBar.setTitle(currentMode.getDisplayName(this));
            showDetailFragment(filterFragment);
            applyShownToolsConstraints();
        }
    }

    private void loadOverlay(Overlay overlay) {
        String overlayImage = FrameStateUtils.getOverlayPath(this, overlay);
        // Loads with the application context, so the request is tied to the application's
        // lifecycle instead of this activity's.
        Glide.with(getApplicationContext())
                .load(overlayImage)
                .into(filterImageView);
        isProcessing = false;
    }

    private void setSaveMenuVisible(boolean visible) {
        // saveMenuItem is null until onCreateOptionsMenu runs, so earlier calls do nothing.
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(visible);
        }
    }

    private void showDetailFragment(BaseFragment fragment) {
        // Replaces whatever panel sits in flContainDetail; commit is asynchronous, so the fragment
        // is not yet attached when this returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainDetail, fragment);
        transaction.commit();
    }

    @Override
    public void onFrameSelected(Frame frame) {
        applyFrame(frame);
        isProcessing = false;
    }

    @Override
    public void onOverlayAlphaChanged(int alpha) {
        filterImageView.setImageAlpha(alpha);
        isProcessing = false;
    }

    public void onCollageTouched() {
    }

    public void onCollageReset() {
    }

    public void onCollageCancel() {
    }

    public void onCollageLoaded() {
    }

    public void onCollageReady() {
    }

    public void onCollageScaled(float f) {
    }

    public void onCollageDismiss() {
    }

    @Override
    public void onOverlaySelected(final Overlay overlay) {
        // A downloaded overlay loads at once. Otherwise it is downloaded first, then loaded, and
        // the overlay panel is told it is now on disk.
        if (FrameStateUtils.isOverlayDownloaded(this, overlay)) {
            loadOverlay(overlay);
        } else {
            FrameStateUtils.downloadOverlay(this, overlay, new DownloadCallback() {
                @Override
                public void onError(boolean networkError, String message) {
                    if (networkError) {
                        Toast.makeText(FrameEditActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadDialog.showError();
                    }
                }

                @Override
                public void onComplete() {
                    downloadDialog.finishLoading();
                    loadOverlay(overlay);
                    filterFragment.notifyOverlayDownloaded(overlay);
                }

                @Override
                public void onStart() {
                    downloadDialog.show();
                    downloadDialog.setThumbnail(overlay.getThumb());
                    downloadDialog.startLoading();
                }

                @Override
                public void onProgress(int progress) {
                    downloadDialog.setProgress(progress);
                }
            });
        }
    }

    @Override
    public void onBackgroundSelected(final Background background) {
        // The background image is decoded from its local path, either at once or after download,
        // and shown as a pending choice.
        if (FrameStateUtils.isBackgroundDownloaded(this, background)) {
            showBackgroundDrawable(Drawable.createFromPath(FrameStateUtils.getBackgroundPath(this, background)));
        } else {
            FrameStateUtils.downloadBackground(this, background, new DownloadCallback() {
                @Override
                public void onError(boolean networkError, String message) {
                    if (networkError) {
                        Toast.makeText(FrameEditActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadDialog.showError();
                    }
                }

                @Override
                public void onComplete() {
                    downloadDialog.finishLoading();
                    showBackgroundDrawable(Drawable.createFromPath(FrameStateUtils.getBackgroundPath(FrameEditActivity.this, background)));
                    backgroundFragment.notifyBackgroundDownloaded(background);
                }

                @Override
                public void onStart() {
                    downloadDialog.show();
                    downloadDialog.setThumbnail(background.getThumb());
                    downloadDialog.startLoading();
                }

                @Override
                public void onProgress(int progress) {
                    downloadDialog.setProgress(progress);
                }
            });
        }
    }

    private void showBackgroundDrawable(Drawable drawable) {
        // Marks the pending background as an image; it becomes the committed one only when
        // onSecondAction closes the tool.
        backgroundDrawable = drawable;
        backgroundIsColor = false;
        Glide.with(getApplicationContext())
                .load(drawable)
                .into(backgroundImageView);
        isProcessing = false;
    }

    // Tools this screen hides or does not use.
    @Override
    public void onStickerSelected() {
    }

    @Override
    public void onDrawSelected() {
    }

    @Override
    public void onTextSelected() {
    }

    @Override
    public void onAdsSelected() {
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
    public void onRotate() {
    }

    private void logToolEvent(String category, String action) {
        // Every tool event from this screen shares the frame_event label.
        logEvent(category, action, "frame_event");
    }
}
