// Stand-in for the device's media store (Robolectric has none): a ContentProvider for MediaStore's
// authority that keeps the image rows in SQLite and their bytes in files below external storage.
// The start's driver and the tests register it with Robolectric.setupContentProvider.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                        + " _data TEXT, bucket_display_name TEXT, relative_path TEXT, mime_type TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, is_pending INTEGER DEFAULT 0,"
                        + " width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** A row for each image; the folder of RELATIVE_PATH (default Pictures/) is its bucket. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = Environment.DIRECTORY_PICTURES + "/";
        }
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = System.currentTimeMillis() + ".jpg";
        }
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
        folder.mkdirs();
        String[] parts = relativePath.split("/");
        long now = System.currentTimeMillis() / 1000;
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parts[parts.length - 1]);
        row.put(MediaStore.MediaColumns.DATA, new File(folder, name).getAbsolutePath());
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, now);
        }
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
        long id = helper.getWritableDatabase().insert("images", null, row);
        // Whatever collection uri the caller passes, the row goes into the one images table and
        // the answer is an item under the external images uri, whereas Android's media store files
        // the row under the collection and volume that were asked for.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // This store keeps no thumbnails, as on Android Q and later.
            return new MatrixCursor(projection);
        }
        return helper.getReadableDatabase().query("images", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return helper.getWritableDatabase().delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor rows = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!rows.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(rows.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /** An item uri (…/media/ID) adds its id to the selection. */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        String id = uri.getLastPathSegment();
        if (selectionArgs == null) {
            return new String[]{id};
        }
        String[] all = java.util.Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        all[selectionArgs.length] = id;
        return all;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
