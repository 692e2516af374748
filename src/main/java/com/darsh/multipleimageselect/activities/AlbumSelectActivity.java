/*
 * Lists the gallery's albums once the gallery permission is granted. The images from ImageStore
 * are grouped by bucket into three parallel lists (name, cover and count), and the grid adapter
 * reads them by position. Tapping an album opens ImageSelectActivity with this screen's extras;
 * when that screen returns RESULT_OK, its data becomes this screen's result and this screen
 * closes. The camera button goes through the permission dispatcher, and ImageStore finishes the
 * capture when the camera returns.
 */
package com.darsh.multipleimageselect.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.helpers.ImageStore;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's first screen: the gallery's albums, each with its newest image and a count.
 * Extras: "type" 0 picks up to "limit" images, 1 picks one. Result: RESULT_OK with the picked
 * images under "images".
 */
public class AlbumSelectActivity extends HelperActivity {
    public static final int REQUEST_IMAGES = 2;
    public static final int REQUEST_CAMERA = 3;

    /**
     * These are parallel lists: index i of albumNames, covers and counts describes the same album,
     * and the albums are in the order each bucket first appears among the loaded images.
     */
    private final List<String> albumNames = new ArrayList<>();
    private final List<Image> covers = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private GridView gridView;
    private TextView errorView;
    private Uri captureUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.album_view);
        errorView = findViewById(R.id.text_view_error);
        gridView = findViewById(R.id.grid_view_album_select);
        gridView.setAdapter(new AlbumAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> openAlbum(position));
        findViewById(R.id.btn_camera).setOnClickListener(
                v -> AlbumSelectActivityPermissionsDispatcher.openCameraWithPermissionCheck(this));
        checkPermission();
    }

    @Override
    public void permissionGranted() {
        // The loop below relies on buckets holding one album name per returned image, index for
        // index, so that buckets.get(i) belongs to images.get(i).
        List<String> buckets = new ArrayList<>();
        List<Image> images = ImageStore.load(this, null, buckets);
        // A LinkedHashMap keeps insertion order, so counts.addAll(albums.values()) lines up with
        // albumNames.
        Map<String, Integer> albums = new LinkedHashMap<>();
        albumNames.clear();
        covers.clear();
        for (int i = 0; i < images.size(); i++) {
            String bucket = buckets.get(i);
            if (!albums.containsKey(bucket)) {
                albums.put(bucket, 0);
                albumNames.add(bucket);
                // The first image seen in a bucket becomes that album's cover.
                covers.add(images.get(i));
            }
            // For example, buckets [Camera, Camera, Screens] give albumNames [Camera, Screens] and
            // counts [2, 1].
            albums.put(bucket, albums.get(bucket) + 1);
        }
        counts.clear();
        counts.addAll(albums.values());
        // When there are no images at all, the error text shows in place of an empty grid.
        errorView.setVisibility(albumNames.isEmpty() ? View.VISIBLE : View.GONE);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void openAlbum(int position) {
        // putExtras copies this screen's extras, such as type and limit, so the image screen runs
        // in the same mode. It is called after EXTRA_ALBUM is put, so an "album" extra from the
        // caller would override the chosen album.
        Intent intent = new Intent(this, ImageSelectActivity.class)
                .putExtra(ImageSelectActivity.EXTRA_ALBUM, albumNames.get(position))
                .putExtras(getIntent());
        startActivityForResult(intent, REQUEST_IMAGES);
    }

    void openCamera() {
        // Kept so that onActivityResult can give the same uri to finishCapture; the camera result
        // is handled only while this field is set.
        captureUri = ImageStore.startCapture(this, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick closes the picker. A cancelled image screen returns here and
        // leaves the album list open.
        if (requestCode == REQUEST_IMAGES && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CAMERA && captureUri != null) {
            ImageStore.finishCapture(this, captureUri, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the gallery request code first; camera permission results then go
        // to the dispatcher.
        AlbumSelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albumNames.size();
        }

        @Override
        public Object getItem(int position) {
            return albumNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is bound again below.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_album_select, parent, false);
            ((TextView) view.findViewById(R.id.text_view_album_name)).setText(albumNames.get(position));
            ((TextView) view.findViewById(R.id.text_view_album_count)).setText(String.valueOf(counts.get(position)));
            Glide.with(AlbumSelectActivity.this).load(covers.get(position).path)
                    .into((ImageView) view.findViewById(R.id.image_view_album_image));
            return view;
        }
    }
}
