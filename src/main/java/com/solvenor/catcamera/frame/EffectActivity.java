/*
 * Shows a photo in a GPU image view, lets the user try filters from the stored filter JSON, and
 * returns the rendered result as a saved file. Glide decodes the image off the main thread. A
 * filter is applied by handing a config string to the view, and lookup-table filters are fetched
 * on demand before use. currentConfig is the shared state: applyFilter sets it, the view renders
 * with it, and the result intent returns it. Saving first asks the view for its rendered bitmap,
 * then writes it on an io thread and finishes with the file path.
 */
package com.solvenor.catcamera.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.commom.BaseActivity;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.data.AppSettings;
import app.data.FrameStateUtils;
import base.Constants;
import data.SaveListener;
import dialogs.DownloadDialog;
import download.DownloadCallback;
import filters.FilterAdapter;
import filters.OnFilterItemClickListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Applies one filter to a photo. In: "image_path", a file path or a media store content uri. Out:
 * RESULT_OK with the filtered image saved to a new file outside the gallery ("effect_file") and
 * the filter's config ("config_key", empty for none); back gives RESULT_CANCELED.
 */
public class EffectActivity extends BaseActivity implements View.OnClickListener, OnFilterItemClickListener {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_EFFECT_FILE = "effect_file";
    public static final String EXTRA_CONFIG_KEY = "config_key";
    /** The photo is loaded at most this size (never enlarged), as the editors load the result. */
    private static final int MAX_SIZE = 1000;

    public ImageGLSurfaceView glView;
    public RecyclerView filterList;
    public View progressLayout;
    public FilterAdapter filterAdapter;
    public DownloadDialog downloadDialog;
    /**
     * Stays empty until a filter is applied, so saving without picking one returns an empty
     * config.
     */
    public String currentConfig = "";

    /** Lookup tables are named relative to the files directory, where the downloads keep them. */
    public static CGENativeLibrary.LoadImageCallback lookupTableLoader(Context context) {
        return new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                // BitmapFactory returns null when the file is absent or cannot be decoded, and
                // that null goes to the library as is.
                return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
            }

            @Override
            public void loadImageOK(Bitmap bitmap, Object arg) {
                // The decoded table is recycled as soon as the library reports it loaded, so it
                // must not be kept or reused.
                bitmap.recycle();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        glView = findViewById(R.id.gl_view);
        filterList = findViewById(R.id.filter_list);
        progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        downloadDialog = new DownloadDialog(this);

        // Registered globally before any filter can be clicked, so lookup-table names resolve
        // against the files directory.
        CGENativeLibrary.setLoadImageCallback(lookupTableLoader(this), null);

        List<FilterItem> filters = new Gson().fromJson(AppSettings.getFilterJson(), new TypeToken<List<FilterItem>>() {
        }.getType());
        // Missing or empty filter JSON gives an empty list, so the activity still opens with no
        // filters.
        filterAdapter = new FilterAdapter(filters == null ? new ArrayList<>() : filters, this);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);
        // The photo loads asynchronously; the progress layout stays visible until onImageLoaded
        // runs.
        loadImage(getIntent().getStringExtra(EXTRA_IMAGE_PATH));

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // System back and the back button both end here, returning no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Glide reads both a file path and a content uri string; the decode runs off the main thread.
     */
    private void loadImage(String imagePath) {
        progressLayout.setVisibility(View.VISIBLE);
        // submit().get() blocks until Glide has decoded, which is why the Single runs on the io
        // scheduler; CENTER_INSIDE at 1000×1000 turns a 4000×3000 photo into about 1000×750 and
        // leaves an 800×600 one unchanged.
        addDisposables(Single.fromCallable(() -> Glide.with(this).asBitmap().load(imagePath).downsample(DownsampleStrategy.CENTER_INSIDE).submit(MAX_SIZE, MAX_SIZE).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImageLoaded, error -> closeWithError(R.string.error_loading_effect_image)));
    }

    private void onImageLoaded(Bitmap bitmap) {
        glView.setImageBitmap(bitmap);
        progressLayout.setVisibility(View.GONE);
    }

    private void closeWithError(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Built-in filters, which have no bitmap name, apply at once. A lookup-table filter is
     * downloaded first when it is not on the device.
     */
    @Override
    public void onItemClick(FilterAdapter adapter, FilterItem item, int position, View view) {
        // TextUtils.isEmpty treats null and an empty name alike, so either one marks a built-in
        // filter.
        if (TextUtils.isEmpty(item.getNameBitmap()) || FrameStateUtils.isFilterDownloaded(this, item)) {
            applyFilter(item, position);
            return;
        }
        FrameStateUtils.downloadFilter(this, item, new DownloadCallback() {
            @Override
            public void onStart() {
                downloadDialog.show();
                downloadDialog.setThumbnail(item.getThumbnail());
                downloadDialog.startLoading();
            }

            @Override
            public void onProgress(int progress) {
                downloadDialog.setProgress(progress);
            }

            @Override
            public void onComplete() {
                downloadDialog.finishLoading();
                // Rebinding the row shows its new downloaded state before the filter is applied.
                filterAdapter.notifyItemChanged(position);
                applyFilter(item, position);
            }

            @Override
            public void onError(boolean isInternetError, String message) {
                // Network errors close the dialog with a toast; any other error keeps the dialog
                // open in its error state.
                if (isInternetError) {
                    downloadDialog.dismiss();
                    Toast.makeText(EffectActivity.this, R.string.error_downloading, Toast.LENGTH_SHORT).show();
                } else {
                    downloadDialog.showError();
                }
            }
        });
    }

    /**
     * A filter with a bitmap name is its lookup table under Constants.FILTER_FOLDER; any other is
     * its inline config.
     */
    private void applyFilter(FilterItem item, int position) {
        // The same string goes to the view now and is returned later as the config extra, so it
        // always matches what is shown.
        currentConfig = TextUtils.isEmpty(item.getNameBitmap()) ? item.getConfig() : Constants.FILTER_FOLDER + item.getNameBitmap();
        glView.setFilterWithConfig(currentConfig);
        filterAdapter.setSelectedPosition(position);
    }

    /**
     * Renders the filtered photo and writes it off the main thread.
     */
    private void startSaving() {
        progressLayout.setVisibility(View.VISIBLE);
        // saveResult is posted through runOnUiThread so the Rx chain and its view changes start
        // from the main thread, whatever thread delivers the bitmap.
        glView.getResultBitmap(bitmap -> runOnUiThread(() -> saveResult(bitmap)));
    }

    private void saveResult(Bitmap bitmap) {
        // A fresh file from FrameStateUtils.createCropFile is used for each save.
        File effectFile = FrameStateUtils.createCropFile(this);
        // Completable.create wraps the SaveListener callbacks: success completes, and failure
        // becomes an IOException that closeWithError turns into a toast and RESULT_CANCELED;
        // quality 100 is passed with the path.
        addDisposables(Completable.create(emitter -> FrameStateUtils.saveBitmap(this, bitmap, effectFile.getAbsolutePath(), 100, new SaveListener() {
                    @Override
                    public void onSuccess() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure() {
                        emitter.onError(new IOException("Could not save " + effectFile));
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The absolute path returned is the same file that was just written.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_EFFECT_FILE, effectFile.getAbsolutePath())
                            .putExtra(EXTRA_CONFIG_KEY, currentConfig));
                    finish();
                }, error -> closeWithError(R.string.effect_error)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            // Routed through the dispatcher so the button shares the back callback's
            // cancel-and-finish path.
            getOnBackPressedDispatcher().onBackPressed();
        } else if (view.getId() == R.id.save_button) {
            startSaving();
        }
    }
}
