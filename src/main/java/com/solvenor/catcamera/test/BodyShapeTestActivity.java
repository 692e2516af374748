/*
 * Loads the photo on an I/O thread, scaled to fit within 1280 by 1280, shows it in an
 * ImageGLSurfaceView with a deform mesh wrapper, and starts the brush tool. The five DeformEffect
 * tools, the TOOL_IDS buttons and the StoryView SHAPES share an index. Only one tool is current:
 * it is attached to the overlay, the GL view and the wrapper, and it receives slider values
 * between 0 and 1 on release. Switching tools first takes the GL view's rendered result and makes
 * it the new base image with a fresh wrapper, then starts the chosen tool. Saving writes that
 * result through FrameStateUtils and opens ShareActivity with the saved path.
 */
package com.solvenor.catcamera.test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.storyview.widget.StoryView;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.view.ImageGLSurfaceView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.data.FrameStateUtils;
import app.data.JsonCallback;
import app.deform.BloatEffect;
import app.deform.DeformEffect;
import app.deform.FaceBloatTool;
import app.deform.HipWarpTool;
import app.deform.WaistEffect;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Reshapes a body in a photo ("image_path"): a brush that drags the picture along a stroke or
 * brings it back, with undo and redo, and the chest, waist, face and hip tools, each moved or
 * sized on the overlay and set with the slider (its middle leaves the picture as it is). Save puts
 * the shaped photo into the gallery and opens Share.
 */
public class BodyShapeTestActivity extends BaseActivity implements View.OnClickListener {
    public static final int MODE_RESTORE = 0;
    public static final int MODE_FORWARD = 1;

    /** The brush's choice: forward drags the picture along the stroke, restore brings it back. */
    @IntDef({MODE_RESTORE, MODE_FORWARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * This is the largest width and height, in pixels, of the loaded photo; Glide scales the photo
     * down to fit inside this box and keeps its aspect.
     */
    private static final int MAX_SIZE = 1280;
    private static final float MESH_STRIDE = 16;
    /**
     * Each new wrapper is given this as its number of undo steps.
     */
    private static final int UNDO_STEPS = 10;
    /**
     * TOOL_IDS, SHAPES and tools are matched by index, so all three must keep the same order and
     * length.
     */
    private static final int[] TOOL_IDS = {R.id.tool_brush, R.id.tool_chest, R.id.tool_waist, R.id.tool_face, R.id.tool_hip};
    private static final int[] SHAPES = {StoryView.SHAPE_NONE, StoryView.SHAPE_CHEST, StoryView.SHAPE_WAIST, StoryView.SHAPE_FACE, StoryView.SHAPE_HIP};

    public ImageGLSurfaceView glView;
    public StoryView storyView;
    public SeekBar seekBar;
    public View brushControls;
    public CGEDeformFilterWrapper wrapper;
    public final DeformFilterPanel brush = new DeformFilterPanel();
    public final DeformEffect[] tools = {brush, new BloatEffect(), new WaistEffect(), new FaceBloatTool(), new HipWarpTool()};
    /**
     * This is null until the image has loaded, and onClick relies on that to ignore tool buttons
     * before then.
     */
    public DeformEffect current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_shape);
        glView = findViewById(R.id.gl_view);
        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        storyView = findViewById(R.id.story_view);
        seekBar = findViewById(R.id.seek_bar);
        brushControls = findViewById(R.id.brush_controls);
        for (int id : new int[]{R.id.back_button, R.id.save_button, R.id.btn_forward, R.id.btn_restore, R.id.btn_undo, R.id.btn_redo}) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : TOOL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (current != null) {
                    // For example, progress 75 with max 100 hands 0.75 to the current tool.
                    current.onProgress(bar.getProgress() / (float) bar.getMax());
                }
            }
        });
        String imagePath = getIntent().getStringExtra("image_path");
        // Glide's get() blocks, so the load runs on the io scheduler, and its result comes back on
        // the main thread.
        addDisposables(Single.fromCallable(() -> Glide.with(this).asBitmap().load(imagePath).downsample(DownsampleStrategy.CENTER_INSIDE).submit(MAX_SIZE, MAX_SIZE).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageLoaded, error -> {
                    Toast.makeText(this, R.string.error_loading_effect_image, Toast.LENGTH_SHORT).show();
                    // Without an image there is nothing to shape, so the screen closes.
                    finish();
                }));
    }

    private void onImageLoaded(Bitmap image) {
        showImage(image);
        start(0);
    }

    /** A new, untouched grid over the image. */
    private void showImage(Bitmap image) {
        glView.setImageBitmap(image);
        // Every new wrapper starts with an untouched mesh sized to this image, so earlier shaping
        // survives only in the image pixels.
        wrapper = CGEDeformFilterWrapper.create(image.getWidth(), image.getHeight(), MESH_STRIDE);
        wrapper.setUndoSteps(UNDO_STEPS);
        glView.setDeformFilter(wrapper);
    }

    /**
     * Each tool starts from an untouched grid, so the picture shaped so far becomes the image
     * first. The old tool is detached only then, as its last changes may still be queued.
     */
    private void switchTo(int index) {
        // The result arrives through a callback, which is moved onto the UI thread before any
        // views or tools are touched.
        glView.getResultBitmap(result -> runOnUiThread(() -> {
            current.detach();
            showImage(result);
            start(index);
        }));
    }

    private void start(int index) {
        current = tools[index];
        storyView.setShape(SHAPES[index]);
        // The forward, restore, undo and redo controls show only for the brush.
        brushControls.setVisibility(current == brush ? View.VISIBLE : View.GONE);
        // The brush's slider brings the strokes back, from none at the left.
        seekBar.setProgress(current == brush ? 0 : Math.round(current.getProgress() * seekBar.getMax()));
        for (int i = 0; i < TOOL_IDS.length; i++) {
            highlight(TOOL_IDS[i], i == index);
        }
        current.attach(storyView, glView, wrapper);
        current.begin();
    }

    private void highlight(int id, boolean selected) {
        ((TextView) findViewById(id)).setTextColor(ContextCompat.getColor(this, selected ? R.color.selected_color : R.color.white));
    }

    private void setBrushMode(@Mode int mode) {
        brush.setMode(mode);
        highlight(R.id.btn_forward, mode == MODE_FORWARD);
        highlight(R.id.btn_restore, mode == MODE_RESTORE);
    }

    private void save() {
        // The image is saved at quality 100 from the GL view's result; on success, the saved path
        // is passed to ShareActivity.
        glView.getResultBitmap(result -> runOnUiThread(() -> FrameStateUtils.saveImage(this, result, 100, new JsonCallback() {
            @Override
            public void onSuccess(String path) {
                Toast.makeText(BodyShapeTestActivity.this, R.string.save_image_success, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BodyShapeTestActivity.this, ShareActivity.class).putExtra("image_path", path));
            }

            @Override
            public void onFailure() {
                Toast.makeText(BodyShapeTestActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        })));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.save_button) {
            save();
        } else if (id == R.id.btn_forward) {
            setBrushMode(MODE_FORWARD);
        } else if (id == R.id.btn_restore) {
            setBrushMode(MODE_RESTORE);
        } else if (id == R.id.btn_undo) {
            brush.requestUndo();
        } else if (id == R.id.btn_redo) {
            brush.requestRedo();
        } else {
            for (int i = 0; i < TOOL_IDS.length; i++) {
                // Tapping the current tool, or any tool before the image has loaded, does nothing.
                if (TOOL_IDS[i] == id && current != tools[i] && current != null) {
                    switchTo(i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glView.release();
    }
}
