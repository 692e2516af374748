/*
 * Keeps the cached catalogue JSON in AppSettings filled. On first run, loadDefaults copies five
 * bundled asset files, and it starts the makeup downloads whenever those keys are empty. Each
 * background, filter, frame, overlay or sticker sync method starts a thread that attaches a
 * Firebase Realtime Database listener to one top-level node; on every change the listener turns
 * the snapshot into JSON with Gson and overwrites the matching key. The two makeup loaders instead
 * fetch one JSON file each from Firebase Storage and store its text on success.
 */
package app.data;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RemoteSync {
    /**
     * Only the background key is checked, so once it exists the other four asset keys are not
     * written again, even if they are absent. An asset that cannot be read yields null, which
     * PrefManager.put ignores; if backgrounds.json itself fails, its key stays missing and the
     * copy is retried on the next call.
     */
    public static void loadDefaults(Context context) {
        if (!AppSettings.hasBackgroundJson()) {
            AppSettings.setBackgroundJson(readAssetText(context, "backgrounds.json"));
            AppSettings.setFilterJson(readAssetText(context, "filters.json"));
            AppSettings.setFrameJson(readAssetText(context, "frames.json"));
            AppSettings.setStickerJson(readAssetText(context, "newsticker.json"));
            AppSettings.setOverlayJson(readAssetText(context, "overlays.json"));
        }
        // The getter returns an empty string while nothing is stored, so both a first run and an
        // earlier failed download start a new download.
        if (AppSettings.getManMakeUpJson().isEmpty()) {
            syncManMakeupAsync();
        }
        if (AppSettings.getWomenMakeUpJson().isEmpty()) {
            syncWomenMakeupAsync();
        }
    }

    /**
     * Returns the asset decoded as UTF-8, or prints the stack trace and returns null when opening
     * or reading fails.
     */
    public static String readAssetText(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            // The buffer is sized from available(); readFully then fills exactly that many bytes
            // or throws EOFException, which is an IOException and so ends in the null return.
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
     * Each call starts a new thread that registers a new listener; nothing here removes listeners,
     * so two calls leave two listeners writing the same key.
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
     * addValueEventListener delivers the node's current value once and then again on every change,
     * until the listener is removed.
     */
    public static void listenBackgrounds() {
        FirebaseDatabase.getInstance().getReference().child("backgrounds")
                .addValueEventListener(new BackgroundsListener());
    }

    public static void listenFilters() {
        FirebaseDatabase.getInstance().getReference().child("filters")
                .addValueEventListener(new FiltersListener());
    }

    public static void listenFrames() {
        FirebaseDatabase.getInstance().getReference().child("frames")
                .addValueEventListener(new FramesListener());
    }

    /**
     * getBytes caps the download at 1048576 bytes (1024 * 1024); a larger file or any other error
     * reaches the failure listener instead of the success one.
     */
    public static void loadManMakeup() {
        FirebaseStorage.getInstance().getReference().child("man_makeup_sticker")
                .child("man_makeup_sticker.json")
                .getBytes(1048576L)
                .addOnSuccessListener(bytes -> handleManMakeupBytes(bytes))
                .addOnFailureListener(e -> handleManMakeupError(e));
    }

    /**
     * Decodes with the platform default charset, which is UTF-8 on Android, and overwrites any
     * earlier text.
     */
    public static void handleManMakeupBytes(byte[] bytes) {
        AppSettings.setManMakeUpJson(new String(bytes));
    }

    /**
     * Leaves the key unchanged, so it stays empty after a failed first download and loadDefaults
     * retries on its next call.
     */
    public static void handleManMakeupError(Exception ex) {
    }

    public static void listenOverlays() {
        FirebaseDatabase.getInstance().getReference().child("overlays")
                .addValueEventListener(new OverlaysListener());
    }

    public static void listenNewStickers() {
        FirebaseDatabase.getInstance().getReference().child("newstickers")
                .addValueEventListener(new NewStickersListener());
    }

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

    /**
     * getValue returns the node as nested maps, lists and primitives, which Gson serialises back
     * to JSON text. A missing node gives null, which Gson turns into the text null; that text is
     * non-empty and makes hasBackgroundJson true.
     */
    public static class BackgroundsListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            AppSettings.setBackgroundJson(new Gson().toJson(dataSnapshot.getValue()));
        }

        /**
         * A cancelled listener writes nothing, so the last stored text stays in use.
         */
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }

    public static class FiltersListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            AppSettings.setFilterJson(new Gson().toJson(dataSnapshot.getValue()));
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }

    public static class FramesListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            String json = new Gson().toJson(dataSnapshot.getValue());
            AppSettings.setFrameJson(json);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }

    public static class OverlaysListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            AppSettings.setOverlayJson(new Gson().toJson(dataSnapshot.getValue()));
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }

    /**
     * Writes the newstickers node into the same key that loadDefaults fills from newsticker.json,
     * so remote data replaces the bundled copy.
     */
    public static class NewStickersListener implements ValueEventListener {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            AppSettings.setStickerJson(new Gson().toJson(dataSnapshot.getValue()));
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    }
}
