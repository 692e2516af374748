/*
 * Shows one album's images, loaded through ImageStore once the gallery permission is granted, and
 * hands the selection back through ImageStore.returnImages. The "type" extra sets the mode: 1
 * returns the tapped image at once, and 0 toggles images into an ordered list capped by "limit",
 * returned by the Done menu item. Selection is kept in two places: each Image's isSelected flag,
 * which the grid draws, and the selected list, which sets the return order. onImageClick always
 * changes the two together.
 */
package com.darsh.multipleimageselect.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.helpers.ImageStore;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * One album's images. Type 1 returns the tapped image at once; type 0 toggles images up to the
 * limit and Done returns them in the order they were picked.
 */
public class ImageSelectActivity extends HelperActivity {
    public static final String EXTRA_ALBUM = "album";
    public static final int REQUEST_CAMERA = 3;

    /**
     * This list is replaced, not refilled, when the permission arrives. The adapter reads the
     * field, so the new list shows after the notify.
     */
    private List<Image> images = new ArrayList<>();
    /**
     * Order of picking: an image is added when chosen and removed when unchosen, so the returned
     * list follows the order of the taps.
     */
    private final ArrayList<Image> selected = new ArrayList<>();
    private GridView gridView;
    private int type;
    private int limit;
    private Uri captureUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        // Without a "type" extra the screen is in multi-select mode.
        type = getIntent().getIntExtra("type", 0);
        // Single-image callers send no limit.
        limit = getIntent().getIntExtra("limit", 1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_ALBUM));
        gridView = findViewById(R.id.grid_view_image_select);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> onImageClick(position));
        findViewById(R.id.btn_camera).setOnClickListener(
                v -> ImageSelectActivityPermissionsDispatcher.takePhotoWithPermissionCheck(this));
        checkPermission();
    }

    @Override
    public void permissionGranted() {
        // Only the album's images are needed here, so no bucket list is passed.
        images = ImageStore.load(this, getIntent().getStringExtra(EXTRA_ALBUM), null);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void onImageClick(int position) {
        Image image = images.get(position);
        // Single mode skips the selection state and returns the image at once.
        if (type == 1) {
            ArrayList<Image> picked = new ArrayList<>();
            picked.add(image);
            ImageStore.returnImages(this, picked);
            return;
        }
        // Unselecting is always allowed, even when the limit is reached.
        if (image.isSelected) {
            image.isSelected = false;
            selected.remove(image);
        } else if (selected.size() >= limit) {
            Toast.makeText(this, getString(R.string.limit_exceeded, limit), Toast.LENGTH_SHORT).show();
            return;
        } else {
            image.isSelected = true;
            selected.add(image);
        }
        // The subtitle shows the number picked against the limit.
        getSupportActionBar().setSubtitle(getString(R.string.selected, selected.size(), limit));
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Single mode has no Done item, because a tap already returns the image.
        if (type == 0) {
            getMenuInflater().inflate(R.menu.menu_image_select, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Done with nothing picked falls through to the default handling instead of returning an
        // empty list.
        if (item.getItemId() == R.id.action_done && !selected.isEmpty()) {
            ImageStore.returnImages(this, selected);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void takePhoto() {
        captureUri = ImageStore.startCapture(this, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is finished only when this screen started the capture and the uri is
        // still set.
        if (requestCode == REQUEST_CAMERA && captureUri != null) {
            ImageStore.finishCapture(this, captureUri, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the gallery code first; the dispatcher then handles the camera
        // permission.
        ImageSelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from the image's own id, not from its position.
            return images.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_image_select, parent, false);
            Image image = images.get(position);
            // The overlay is both shown and hidden here, because a recycled row may still show a
            // previous image's selection.
            view.findViewById(R.id.view_selected).setVisibility(image.isSelected ? View.VISIBLE : View.GONE);
            Glide.with(ImageSelectActivity.this).load(image.path)
                    .into((ImageView) view.findViewById(R.id.image_view_image_select));
            return view;
        }
    }
}
