package com.darsh.multipleimageselect.helpers;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's images as the picker shows them, newest first, and the new entries that camera
 * captures are written into.
 */
public class ImageStore {
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * All images, or those of one album (bucket) when album is not null. Each image's bucket is in
     * the returned list of albums at the same index.
     */
    public static List<Image> load(Context context, String album, List<String> albums) {
        List<Image> images = new ArrayList<>();
        String selection = album == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] args = album == null ? null : new String[]{album};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(image(cursor));
                if (albums != null) {
                    albums.add(cursor.getString(3));
                }
            }
        }
        return images;
    }

    /**
     * The path is the item's content uri from Android Q on, where other apps' files can't be read
     * by path, and the file path below it.
     */
    private static Image image(Cursor cursor) {
        long id = cursor.getLong(0);
        String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString()
                : cursor.getString(2);
        return new Image(id, cursor.getString(1), path, false);
    }

    /**
     * Starts the camera app on a new gallery entry in DCIM/Camera and returns that entry.
     */
    public static Uri startCapture(Activity activity, int requestCode) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera/");
        } else {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            folder.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(folder, name).getAbsolutePath());
        }
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * A taken photo is returned like a picked image; a cancelled capture's empty entry is removed.
     */
    public static void finishCapture(Activity activity, Uri uri, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            activity.getContentResolver().delete(uri, null, null);
            return;
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, PROJECTION, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<Image> images = new ArrayList<>();
                images.add(image(cursor));
                returnImages(activity, images);
            }
        }
    }

    /**
     * Ends the picker with the images under "images", the key every caller reads.
     */
    public static void returnImages(Activity activity, ArrayList<Image> images) {
        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        activity.finish();
    }
}
