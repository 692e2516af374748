package testutil;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

/**
 * The device's part in the tests: its gallery and the time that background work takes.
 */
public class Device {
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Puts an image file into the gallery folder (e.g. "DCIM/Camera"), as the device holds it. */
    public static Uri putImage(Context context, String folder, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** Runs the main looper while background threads work, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }
}
