/*
 * Shows a three-column grid of the images in one fixed MediaStore album, newest first, and opens
 * the tapped image in PreviewImageActivity. loadImages clears the shared list and shows the
 * spinner. queryImages then fills that list on a worker thread, and refreshViews runs on the UI
 * thread to show either the grid or the empty animation. The list is the same instance given to
 * ImageAdapter, so notifying the adapter is enough to redraw. When the preview returns RESULT_OK
 * under request code 1002, the album is queried again.
 */
package com.solvenor.catcamera.myphoto;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.commom.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListImageActivity extends BaseActivity implements ImageAdapter.OnImageClickListener {

    public static final int SPAN_COUNT = 3;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public LottieAnimationView emptyAnimation;
    public ImageAdapter adapter;
    public final List<Image> images = new ArrayList<>();

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public final void loadImages() {
        images.clear();
        showLoading();
        new Thread(this::queryImages).start();
    }

    public final void refreshViews(){
        // The empty animation is not hidden in this branch; showLoading has already hidden it
        // before every query.
        if (images.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyAnimation.setVisibility(View.VISIBLE);
        }
        hideProgress();
    }

    public final void queryImages() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
        };
        // Matches rows whose album name equals the single selection argument, bound through the
        // placeholder rather than pasted into the SQL.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {"PhotoGlitter"};

        // No direction is given, so rows come back oldest first by DATE_ADDED; the backward walk
        // below depends on this order.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);
        if (cursor == null) return;
        // Walk the cursor backwards so the newest images come first
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            // Rows whose file is no longer on disk are skipped, so grid positions count only files
            // that are present.
            if (!(new File(path)).exists()) {
                cursor.moveToPrevious();
                continue;
            }
            // From Android 10 (Q) the Image carries the content URI string in place of the file
            // path, while earlier versions keep the DATA path; ImageAdapter hands either one to
            // Glide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                images.add(new Image(id, name, contentUri.toString(),false));
            } else {
                images.add(new Image(id, name, path, false));
            }

            cursor.moveToPrevious();
        }
        cursor.close();
        runOnUiThread(this::refreshViews);
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyAnimation.setVisibility(View.GONE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used in onImageClick, so this reloads after the preview reports
        // RESULT_OK, for example on leaving it after a delete.
        if (requestCode == 1002){
            if (resultCode == RESULT_OK) {
                loadImages();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);
        setupToolbar();

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyAnimation = findViewById(R.id.emptyAnimation);

        adapter = new ImageAdapter(this, images);
        adapter.setOnImageClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // Runs only after the views and adapter are assigned, because showLoading and refreshViews
        // use them.
        loadImages();
    }

    @Override
    public void onImageClick(int position) {
        Intent intent = new Intent(this, PreviewImageActivity.class);
        // The preview runs the same album query with the same order and the same missing-file
        // check, so this grid position names the same image there.
        intent.putExtra("position_key", position);
        startActivityForResult(intent, 1002);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through the back dispatcher, so it behaves exactly like a back
            // press.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
