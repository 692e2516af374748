package app.data;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Seeds the stored JSON from bundled assets, then keeps it updated from Firebase Realtime Database
 * and Firebase Storage.
 */
public class RemoteSync {
    public static final String TAG = "r";

    public static final String getTag() {
        String str = TAG;
        return str;
    }
    /**
     * The background key alone decides whether all five asset files are seeded, so once it exists
     * none are read again. Makeup JSON has no asset copy. An empty stored value, which is also how
     * a missing key reads, starts a download.
     */
    public static void loadDefaults(Context context) {
        if (!AppSettings.hasBackgroundJson()) {
            AppSettings.setBackgroundJson(readAssetText(context, "backgrounds.json"));
            AppSettings.setFilterJson(readAssetText(context, "filters.json"));
            AppSettings.setFrameJson(readAssetText(context, "frames.json"));
            AppSettings.setStickerJson(readAssetText(context, "newsticker.json"));
            AppSettings.setOverlayJson(readAssetText(context, "overlays.json"));
        }
        if (AppSettings.getManMakeUpJson().isEmpty()) {
            syncManMakeupAsync();
        }
        if (AppSettings.getWomenMakeUpJson().isEmpty()) {
            syncWomenMakeupAsync();
        }
    }

    /**
     * Returns null on IOException. put stores nothing for null, so the key stays absent and the
     * next loadDefaults seeds again.
     */
    public static String readAssetText(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each sync thread only registers a listener. The data arrives later in callbacks, not on this
     * thread.
     */
    public static void syncBackgroundsAsync() {
        new Thread(() -> listenBackgrounds()).start();
    }

    public static void syncFiltersAsync() {
        new Thread(() -> listenFilters()).start();
    }

    public static void syncFramesAsync() {
        new Thread(() -> listenFrames()).start();
    }

    public static void syncManMakeupAsync() {
        new Thread(() -> loadManMakeup()).start();
    }

    public static void syncOverlaysAsync() {
        new Thread(() -> listenOverlays()).start();
    }

    public static void syncNewStickersAsync() {
        new Thread(() -> listenNewStickers()).start();
    }

    public static void syncWomenMakeupAsync() {
        new Thread(() -> loadWomenMakeupStickers()).start();
    }

    /**
     * addValueEventListener stays registered, so every later change to the node overwrites the
     * stored JSON. Each call adds one more listener.
     */
    public static void listenBackgrounds() {
        FirebaseDatabase.getInstance().getReference().child("backgrounds")
                .addValueEventListener(new RemoteSync$BackgroundsListener());
    }

    public static void listenFilters() {
        FirebaseDatabase.getInstance().getReference().child("filters")
                .addValueEventListener(new RemoteSync$FiltersListener());
    }

    public static void listenFrames() {
        FirebaseDatabase.getInstance().getReference().child("frames")
                .addValueEventListener(new RemoteSync$FramesListener());
    }

    /**
     * Downloads at most 1048576 bytes (1 MiB); a larger file fails. Failures are ignored, so the
     * stored value stays empty and the next loadDefaults tries again.
     */
    public static void loadManMakeup() {
        FirebaseStorage.getInstance().getReference().child("man_makeup_sticker")
                .child("man_makeup_sticker.json")
                .getBytes(1048576L)
                .addOnSuccessListener(bytes -> handleManMakeupBytes(bytes))
                .addOnFailureListener(e -> handleManMakeupError(e));
    }

    /**
     * Decodes with the platform default charset, whereas readAssetText uses UTF-8.
     */
    public static void handleManMakeupBytes(byte[] bytes) {
        AppSettings.setManMakeUpJson(new String(bytes));
    }

    public static void handleManMakeupError(Exception ex) {
    }

    public static void listenOverlays() {
        FirebaseDatabase.getInstance().getReference().child("overlays")
                .addValueEventListener(new RemoteSync$OverlaysListener());
    }

    public static void listenNewStickers() {
        FirebaseDatabase.getInstance().getReference().child("newstickers")
                .addValueEventListener(new RemoteSync$NewStickersListener());
    }

    /**
     * Same size limit and retry behaviour as loadManMakeup.
     */
    public static void loadWomenMakeupStickers() {
        FirebaseStorage.getInstance().getReference().child("women_makeup_sticker")
                .child("women_makeup_sticker.json")
                .getBytes(1048576L)
                .addOnSuccessListener(bytes -> handleWomenMakeupBytes(bytes))
                .addOnFailureListener(e -> handleWomenMakeupError(e));
    }

    public static void handleWomenMakeupBytes(byte[] bytes) {
        AppSettings.setWomenMakeUpJson(new String(bytes));
    }

    public static void handleWomenMakeupError(Exception ex) {
    }
}
