/*
 * The constructor sets the title and an OK button that dismisses the dialog, and setImageInfo then
 * fills the message. Name, file and date first come from the path itself; a media-store row for
 * mediaId, when one is found, replaces all three. The width and height are read from the file's
 * header only, without decoding its pixels.
 */
package ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.solvenor.catcamera.R;

import java.io.File;
import java.util.Date;

/**
 * Name, location, size, resolution and date of a saved image, read from the media store row and
 * the image's file.
 */
public class ImageInfoDialog extends AlertDialog {
    public ImageInfoDialog(Context context) {
        super(context);
        setTitle(R.string.menuInfo);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (dialog, which) -> dismiss());
    }

    /**
     * path is the item's content uri (Android Q and later) or its file path.
     */
    public void setImageInfo(String path, long mediaId) {
        Context context = getContext();
        String name = new File(path).getName();
        String file = path;
        // lastModified is in milliseconds, cut to seconds to match DATE_ADDED, and multiplied back
        // when the date is formatted: 1700000000123 ms becomes 1700000000.
        long added = new File(path).lastModified() / 1000;
        // try-with-resources closes the cursor; the query may return null, which the check below
        // handles.
        try (Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId),
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                // DATA holds a file path, so the size and bounds reads below work even when path
                // was a content uri, for which new File(path) names no real file.
                file = cursor.getString(1);
                added = cursor.getLong(2);
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        setMessage(context.getString(R.string.image_info, name, file,
                Formatter.formatShortFileSize(context, new File(file).length()),
                bounds.outWidth, bounds.outHeight,
                DateFormat.getDateFormat(context).format(new Date(added * 1000))));
    }
}
