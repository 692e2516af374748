/*
 * Crops an image given by file path or media content URI and returns the result to the caller. The
 * user picks a rectangle or oval crop and an aspect ratio, and the window ignores touches until
 * the image has loaded. Saving runs cropAndSave inside a Completable on the IO scheduler.
 * FrameStateUtils writes the bitmap and reports back through SaveCallback, which completes or
 * fails the emitter, and the outcome is handled on the main thread. Success returns RESULT_OK with
 * the saved file's absolute path. Back, or a failed save, returns RESULT_CANCELED.
 */
package com.solvenor.catcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.solvenor.catcamera.commom.BaseActivity;

import androidx.core.content.ContextCompat;

import app.data.FrameStateUtils;
import data.SaveListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import ratio.AspectRatio;
import ratio.AspectRatioAdapter;
import ratio.AspectRatioListener;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

public class CropImageActivity extends BaseActivity implements View.OnClickListener, AspectRatioListener {

    public static final String ACTIVITY_NAME = "com.solvenor.catcamera.CropImageActivity";
    /**
     * Result-intent key under which onSaveSuccess returns the crop file's absolute path.
     */
    public static final String EXTRA_CROP_FILE_PATH = "crop_file_path";
    /**
     * Any image path containing this prefix is parsed as a content URI rather than treated as a
     * file.
     */
    public static final String CONTENT_MEDIA_PREFIX = "content://media/external/images/media/";

    public CropImageView cropImageView;
    public ImageView backButton;
    public ImageView saveButton;
    public RecyclerView aspectRatioList;
    public AspectRatioAdapter aspectAdapter;

    public TextView rectangleButton;
    public TextView ovalButton;
    public LinearLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Touch stays blocked until onImageLoaded clears this flag once the async load finishes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        initViews();
        initAspectAdapter();
        loadImageFromIntent();

        // Back cancels with no result data; the toolbar back button reaches this too, through the
        // dispatcher.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    private void initViews() {
        this.cropImageView = findViewById(R.id.crop_image_view);
        this.backButton = findViewById(R.id.back_button);
        this.saveButton = findViewById(R.id.save_button);
        this.aspectRatioList = findViewById(R.id.aspect_ratio_list);
        this.rectangleButton = findViewById(R.id.rectangle_button);
        this.ovalButton = findViewById(R.id.oval_button);
        this.progressLayout = findViewById(R.id.progress_layout);
    }


    /**
     * Loads the "image_path" extra asynchronously, then wires the ratio list and all click
     * listeners and starts in rectangle mode; initAspectAdapter must already have run, as onCreate
     * ensures.
     */
    public final void loadImageFromIntent() {
        if (getIntent() != null) {
            String imagePath = getIntent().getStringExtra("image_path");
            Uri sourceUri;
            // media store content URI, otherwise a plain file path
            if (imagePath.contains(CONTENT_MEDIA_PREFIX)) {
                sourceUri = Uri.parse(imagePath);
            } else {
                sourceUri = Uri.fromFile(new File(imagePath));
            }

            cropImageView.setImageUriAsync(sourceUri);
            // The completion listener ignores errors, so touch is re-enabled whether the load
            // succeeded or failed.
            cropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> onImageLoaded(view, uri, error));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        aspectRatioList.setLayoutManager(layoutManager);
        aspectRatioList.setAdapter(aspectAdapter);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rectangleButton.setOnClickListener(this);
        ovalButton.setOnClickListener(this);
        // Selects rectangle both on the crop view and in the button highlight, so the UI starts
        // consistent.
        updateShapeButtons(CropImageView.CropShape.RECTANGLE);
    }

    /**
     * Shows the progress overlay, creates the target file, and runs the save off the main thread;
     * both outcomes finish the activity on the main thread.
     */
    public final void startSaving() {
        progressLayout.setVisibility(View.VISIBLE);
        File cropFile = FrameStateUtils.createCropFile(this);
        // The subscription is handed to addDisposables together with the crop file captured for
        // the success handler.
        addDisposables(createSaveObservable(cropFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onSaveSuccess(cropFile),
                        error -> onSaveError(error)
                )
        );
    }

    /**
     * Completable.create defers cropAndSave until subscription, so it runs on whatever scheduler
     * subscribeOn selects.
     */
    public final Completable createSaveObservable(File cropFile) {
        return Completable.create(
                emitter -> cropAndSave(cropFile, emitter)
        );
    }

    /**
     * Returns the saved file's absolute path under EXTRA_CROP_FILE_PATH with RESULT_OK and closes
     * the screen.
     */
    public final void onSaveSuccess(File cropFile) throws Throwable {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_CROP_FILE_PATH, cropFile.getAbsolutePath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Shows the crop error toast and cancels, so the caller gets no path.
     */
    public final void onSaveError(Throwable throwable) throws Throwable {
        Toast.makeText(this, R.string.crop_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Produces the cropped bitmap, makes it oval when the oval shape is active, and passes it with
     * the value 100 to saveBitmap; the emitter is finished either here on a null bitmap or later
     * by SaveCallback.
     */
    public final void cropAndSave(File cropFile, CompletableEmitter emitter) throws Throwable {
        Bitmap croppedBitmap = cropImageView.getCroppedImage();
        // A null crop fails the Completable, which routes to onSaveError.
        if (croppedBitmap == null) {
            emitter.onError(new IllegalStateException("Bitmap null"));
            return;
        }
        if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL && croppedBitmap != null) {
            croppedBitmap = CropImage.INSTANCE.toOvalBitmap(croppedBitmap);
        }
        if (croppedBitmap != null) {
            FrameStateUtils.saveBitmap(this, croppedBitmap, cropFile.getAbsolutePath(), 100, new SaveCallback(this, emitter));
        } else {
            emitter.onError(new IllegalStateException("Bitmap null"));
        }


    }

    /**
     * Clears the touch block set in onCreate; the uri and error arguments are not used.
     */
    public final void onImageLoaded(CropImageView view, Uri uri, Exception error) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }


    /**
     * Applies the shape to the crop view and paints the chosen button in selected_color and the
     * other white; a shape not listed in the switch leaves both colours unchanged.
     */
    public final void updateShapeButtons(CropImageView.CropShape shape) {
        cropImageView.setCropShape(shape);
        switch (shape) {
            case RECTANGLE:
                rectangleButton.setTextColor(ContextCompat.getColor(this, R.color.selected_color));
                ovalButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
            case OVAL:
                ovalButton.setTextColor(ContextCompat.getColor(this, R.color.selected_color));
                rectangleButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                break;
        }
    }


    @Override
    public void onAspectRatioSelected(int pos) {
        if (pos == 0) {
            cropImageView.setFixedAspectRatio(false);
        } else {
            AspectRatio aspectRatio = aspectAdapter.getItem(pos);
            cropImageView.setAspectRatio(aspectRatio.getRatioX(), aspectRatio.getRatioY());
        }

    }

    public final void initAspectAdapter() {
        this.aspectAdapter = new AspectRatioAdapter(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // back button clicked
        if (viewId == R.id.back_button) {
            // Sent through the dispatcher so the registered callback sets RESULT_CANCELED before
            // finishing.
            getOnBackPressedDispatcher().onBackPressed();
        }
        // save button clicked
        else if (viewId == R.id.save_button) {
            startSaving();
        }
        // oval shape clicked
        else if (viewId == R.id.oval_button) {
            updateShapeButtons(CropImageView.CropShape.OVAL);
        }
        // rectangle shape clicked
        else if (viewId == R.id.rectangle_button) {
            updateShapeButtons(CropImageView.CropShape.RECTANGLE);
        }
    }

    /**
     * Bridges the bitmap saver's callback to the Rx emitter: onSuccess completes it, which runs
     * onSaveSuccess, and onFailure errors it, which runs onSaveError.
     */
    static class SaveCallback implements SaveListener {

        private final CropImageActivity activity;
        private final CompletableEmitter emitter;

        SaveCallback(CropImageActivity activity, CompletableEmitter emitter) {
            this.activity = activity;
            this.emitter = emitter;
        }


        @Override
        public void onFailure() {
            emitter.onError(new IllegalStateException());
        }

        @Override
        public void onSuccess() {
            emitter.onComplete();
        }
    }
}
