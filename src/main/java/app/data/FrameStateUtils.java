package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;

import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;
import com.solvenor.catcamera.frame.models.Background;
import com.solvenor.catcamera.frame.models.Frame;
import com.solvenor.catcamera.frame.models.Overlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import base.Constants;
import data.SaveListener;
import download.DownloadCallback;

/**
 * Saving, sharing and the editors' state files.
 */
public class FrameStateUtils {
    /**
     * The gallery bucket that My Photos lists.
     */
    public static final String ALBUM_NAME = "PhotoGlitter";

    /**
     * Below Android Q the saved images are plain files in this folder, so it must exist.
     */
    public static void init() {
        albumFolder().mkdirs();
    }

    private static File albumFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
    }

    /**
     * The editors' temporary files (crops and intermediate images) live here, out of the gallery.
     */
    public static File stateFolder(Context context) {
        File folder = new File(context.getCacheDir(), "editor");
        folder.mkdirs();
        return folder;
    }

    public static File createCropFile(Context context) {
        return new File(stateFolder(context), "crop_" + System.currentTimeMillis() + ".png");
    }

    /**
     * Drops the editor's cached state: every temporary file it wrote.
     */
    public static void clearFrameState(Context context) {
        File[] files = stateFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap to path (PNG for a .png path, JPEG otherwise) and answers on this thread.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String path, int quality, SaveListener listener) {
        try (OutputStream out = new FileOutputStream(path)) {
            compress(bitmap, path, quality, out);
            listener.onSuccess();
        } catch (IOException e) {
            listener.onFailure();
        }
    }

    private static void compress(Bitmap bitmap, String name, int quality, OutputStream out) throws IOException {
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (!bitmap.compress(format, quality, out)) {
            throw new IOException("Could not encode " + name);
        }
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves what the view shows into the gallery's PhotoGlitter album. The callback gets, on the
     * main thread, the saved item's content uri (Android Q and later) or its file path.
     */
    public static void saveViewAsImage(View view, int quality, JsonCallback callback) {
        saveImage(view.getContext(), render(view), quality, callback);
    }

    /**
     * Saves the bitmap into the gallery's PhotoGlitter album, as saveViewAsImage does.
     */
    public static void saveImage(Context caller, Bitmap bitmap, int quality, JsonCallback callback) {
        Context context = caller.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String location = writeToGallery(context, bitmap, quality);
                main.post(() -> callback.onSuccess(location));
            } catch (IOException | RuntimeException e) {
                main.post(callback::onFailure);
            }
        }).start();
    }

    private static String writeToGallery(Context context, Bitmap bitmap, int quality) throws IOException {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        File file = new File(albumFolder(), name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM_NAME + "/");
        } else {
            albumFolder().mkdirs();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("The gallery refused " + name);
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            compress(bitmap, name, quality, out);
        } catch (IOException e) {
            context.getContentResolver().delete(uri, null, null);
            throw e;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() : file.getAbsolutePath();
    }

    /**
     * Saves what the view shows into the given file; the listener hears on the main thread.
     */
    public static void saveViewToFile(View view, String path, int quality, OnSaveListener listener) {
        Bitmap bitmap = render(view);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> saveBitmap(view.getContext(), bitmap, path, quality, new SaveListener() {
            @Override
            public void onSuccess() {
                main.post(listener::onSaved);
            }

            @Override
            public void onFailure() {
                main.post(listener::onSaveFailed);
            }
        })).start();
    }

    /**
     * Where a saved gallery item is on the device, or fallback when the gallery has no row for it.
     */
    public static String resolvePath(Context context, Uri uri, String fallback) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return fallback;
    }

    /**
     * Sends the image (a content uri or a file path) to packageName, or through the chooser when it
     * is null. When that app is not installed, onMissing runs instead.
     */
    public static void shareImage(Activity activity, String path, String packageName, ShareActivity.Callback onMissing) {
        Uri uri = path.startsWith("content://") ? Uri.parse(path)
                : FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
            return;
        }
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (onMissing != null) {
                onMissing.onComplete();
            }
            return;
        }
        activity.startActivity(intent);
    }

    // Downloaded content: each kind in its own folder of the app's files, named as in its URL.

    private static File contentFile(Context context, String kind, String url) {
        return new File(new File(context.getFilesDir(), kind), Uri.parse(url).getLastPathSegment());
    }

    public static String getFramePath(Context context, Frame frame) {
        return contentFile(context, "frames", frame.getUrl()).getPath();
    }

    public static boolean isFrameDownloaded(Context context, Frame frame) {
        return new File(getFramePath(context, frame)).exists();
    }

    public static void downloadFrame(Context context, Frame frame, DownloadCallback callback) {
        download(frame.getUrl(), new File(getFramePath(context, frame)), callback);
    }

    /**
     * A frame shows a lock until its file is on the device.
     */
    public static boolean isFrameUnlocked(Context context, Frame frame) {
        return isFrameDownloaded(context, frame);
    }

    public static String getOverlayPath(Context context, Overlay overlay) {
        return contentFile(context, "overlays", overlay.getUrl()).getPath();
    }

    public static boolean isOverlayDownloaded(Context context, Overlay overlay) {
        return new File(getOverlayPath(context, overlay)).exists();
    }

    public static void downloadOverlay(Context context, Overlay overlay, DownloadCallback callback) {
        download(overlay.getUrl(), new File(getOverlayPath(context, overlay)), callback);
    }

    public static boolean isOverlayUnlocked(Context context, Overlay overlay) {
        return isOverlayDownloaded(context, overlay);
    }

    public static String getBackgroundPath(Context context, Background background) {
        return contentFile(context, "backgrounds", background.getUrl()).getPath();
    }

    public static boolean isBackgroundDownloaded(Context context, Background background) {
        return new File(getBackgroundPath(context, background)).exists();
    }

    public static void downloadBackground(Context context, Background background, DownloadCallback callback) {
        download(background.getUrl(), new File(getBackgroundPath(context, background)), callback);
    }

    /**
     * A downloadable sticker's full image comes from its URL (getFull).
     */
    public static String getStickerPath(Context context, StickerIcon sticker) {
        return contentFile(context, "stickers", sticker.getFull()).getPath();
    }

    public static boolean isStickerDownloaded(Context context, StickerIcon sticker) {
        return new File(getStickerPath(context, sticker)).exists();
    }

    public static void downloadSticker(Context context, StickerIcon sticker, DownloadCallback callback) {
        download(sticker.getFull(), new File(getStickerPath(context, sticker)), callback);
    }

    /**
     * A lookup table is kept where its CGE config (Constants.FILTER_FOLDER + nameBitmap) finds it.
     */
    private static File filterFile(Context context, FilterItem filter) {
        return new File(new File(context.getFilesDir(), Constants.FILTER_DIR), filter.getNameBitmap());
    }

    public static boolean isFilterDownloaded(Context context, FilterItem filter) {
        return filterFile(context, filter).exists();
    }

    public static void downloadFilter(Context context, FilterItem filter, DownloadCallback callback) {
        download(filter.getUrl(), filterFile(context, filter), callback);
    }

    /**
     * Fetches url into target on a worker thread; the callback hears each step on the main thread.
     * The file appears under its name only once complete.
     */
    private static void download(String url, File target, DownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            File partial = new File(target.getPath() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    main.post(() -> callback.onError(false, "HTTP " + code + " for " + url));
                    return;
                }
                long length = connection.getContentLengthLong();
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (length > 0) {
                            int progress = (int) (done * 100 / length);
                            main.post(() -> callback.onProgress(progress));
                        }
                    }
                }
                if (!partial.renameTo(target)) {
                    throw new IOException("Could not keep " + target);
                }
                main.post(callback::onComplete);
            } catch (IOException e) {
                partial.delete();
                main.post(() -> callback.onError(true, e.getMessage()));
            }
        }).start();
    }
}
