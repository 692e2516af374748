/*
 * Home screen whose buttons open the app's features, most of them only after the interstitial ad
 * manager calls back with the chosen action. Picker actions open AlbumSelectActivity with "limit"
 * and "type" extras under distinct request codes, and onActivityResult routes the returned
 * "images" list to the collage, photo editor, body shape or free style screen. The more-apps and
 * store links try the market app first and fall back to the web store. Back shows an exit dialog
 * instead of closing. Storage permission requests go through the generated
 * MainActivityPermissionChecker, which also receives the permission results.
 */
package com.solvenor.catcamera;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.collage.CollageActivity;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.FramesActivity;
import com.solvenor.catcamera.freestyle.FreeStyleActivity;
import com.solvenor.catcamera.myphoto.ListImageActivity;
import com.solvenor.catcamera.test.BodyShapeTestActivity;

import androidx.annotation.NonNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import java.util.ArrayList;

import permissioncheck.MainActivityPermissionChecker;

@RuntimePermissions
public class MainActivity extends BaseActivity {

    /**
     * Third argument passed by logEvent to the inherited three-argument logging overload.
     */
    public static final String LOG_EVENT = "main_event";
    public static final int REQUEST_PERMISSION_CODE = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_main);
        setupButtons();
    }

    /**
     * Binds each home button to its handler through method references; the layout must contain all
     * eight ids.
     */
    public final void setupButtons() {
        findViewById(R.id.btnPhotoEditor).setOnClickListener(this::onPhotoEditorClicked);
        findViewById(R.id.body_shape_button).setOnClickListener(this::onBodyShapeClicked);
        findViewById(R.id.collage_button).setOnClickListener(this::onCollageClicked);
        findViewById(R.id.btnAbout).setOnClickListener(this::onAboutClicked);
        findViewById(R.id.frames_button).setOnClickListener(this::onFramesClicked);
        findViewById(R.id.my_photos_button).setOnClickListener(this::onMyPhotosClicked);
        findViewById(R.id.more_apps_button).setOnClickListener(this::onMoreAppsClicked);
        findViewById(R.id.free_style_button).setOnClickListener(this::onFreeStyleClicked);
    }

    // === Button Click Handlers ===
    public final void onPhotoEditorClicked(View v) {
        showAdThenOpenPhotoEditor();
    }

    public final void onBodyShapeClicked(View v) {
        showAdThenOpenBodyShape();
    }

    public final void onCollageClicked(View v) {
        showAdThenOpenCollage();
    }

    public final void onAboutClicked(View v) {
        showAdThenOpenAbout();
    }

    public final void onFramesClicked(View v) {
        showAdThenOpenFrames();
    }

    public final void onMyPhotosClicked(View v) {
        showAdThenOpenMyPhotos();
    }

    /**
     * More apps is the only home action that opens without going through the ad manager.
     */
    public final void onMoreAppsClicked(View v) {
        openMoreApps();
    }

    public final void onFreeStyleClicked(View v) {
        showAdThenOpenFreeStyle();
    }

    // === Actions ===
    public void showAdThenOpenPhotoEditor() {
        // The picker launch is passed as the ad manager's continuation, so it opens only when the
        // manager invokes that callback.
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openPhotoEditorPicker);
    }

    public void showAdThenOpenBodyShape() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::launchBodyShapePicker);
    }

    // Called when Body Shape is clicked
    public final void launchBodyShapePicker() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_BODY_SHAPE_GALLERY);
        logEvent("photo_editor", "Body Shape");
    }

    /**
     * Request code routed in onActivityResult to BodyShapeTestActivity; it must differ from the
     * other picker codes.
     */
    private static final int REQUEST_CODE_BODY_SHAPE_GALLERY = 2007;


    public void showAdThenOpenFrames() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openFrames);
    }


    public void showAdThenOpenAbout() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openAbout);
    }

    public void showAdThenOpenFreeStyle() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openFreeStylePicker);
    }

    public void showAdThenOpenMyPhotos() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openMyPhotos);
    }

    public void showAdThenOpenCollage() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openCollagePicker);
    }

    /**
     * PermissionsDispatcher uses this annotation to generate a checker that requests storage read
     * and write before invoking the method.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showAdThenOpenListImages() {
        com.lanbenix.tormezo.InterstitialAdManager.getInstance().showAd(this, this::openListImages);
    }

    private static final int REQUEST_CODE_COLLAGE = 2000;
    private static final int REQUEST_CODE_PHOTO_EDITOR = 2006;
    private static final int REQUEST_CODE_FREE_STYLE = 1004;

    public final void openCollagePicker() {
        Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
        // Asks the picker for at most 9 images; the same extras are used for free style.
        intent.putExtra("limit", 9);
        intent.putExtra("type", 0);
        startActivityForResult(intent, REQUEST_CODE_COLLAGE);
        logEvent("photo_collage", "Photo Collage");
    }

    public final void openPhotoEditorPicker() {
        Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_EDITOR);
        logEvent("photo_editor", "Photo Editor");
    }

    public final void openFreeStylePicker() {
        Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
        intent.putExtra("limit", 9);
        intent.putExtra("type", 0);
        startActivityForResult(intent, REQUEST_CODE_FREE_STYLE);
        logEvent("free_style", "Free Style");
    }

    public final void openFrames() {
        Intent intent = new Intent(this, FramesActivity.class);
        startActivity(intent);
        logEvent("photo_frame", "Photo Frame");
    }

    public final void openMyPhotos() {
        MainActivityPermissionChecker.openListImagesWithPermissionCheck(this);
        logEvent("my_photo", "My Photo");
    }

    public void openMoreApps() {
        // Searches the market for the developer name from resources; if no app handles the market
        // scheme, the catch opens the equivalent web page.
        Uri uri = Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer_name));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developer_name))));
        }
        logEvent("more_app", "More app");
    }

    public final void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
        logEvent("about", "About");
    }

    public final void openListImages() {
        Intent intent = new Intent(this, ListImageActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the store details page for the given package through the supplied context, falling
     * back to the web URL when no market app exists.
     */
    public void openStorePage(Context context, String packageName) {

        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // === Exit Dialog ===
    public final void showExitDialog() {
        // Download opens the sticker maker's store page and Exit finishes this activity;
        // dismissing the dialog any other way keeps the home screen open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_app)
                .setTitle("Personal Sticker Maker")
                .setView(R.layout.dialog_exit)
                .setPositiveButton("Download", this::onStickerMakerClicked)
                .setNegativeButton("Exit", this::onExitClicked);

        builder.show();
    }

    public final void onStickerMakerClicked(DialogInterface dialog, int which) {
        openStorePage(this, "com.example.stickermaker");
    }

    public final void onExitClicked(DialogInterface dialog, int which) {
        finish();
    }

    // === Helpers ===
    public final void logEvent(String eventName, String eventItem) {
        // Every event on this screen is logged with LOG_EVENT as its third argument.
        logEvent(eventName, eventItem, LOG_EVENT);
    }

    @Override
    public void onBackPressed() {
        if (!isDestroyed())
            showExitDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires the matching request code, RESULT_OK and non-null data, then reads
        // the picker's "images" list.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COLLAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            // An empty selection opens nothing; otherwise the whole list goes to the collage
            // screen under "list_image".
            if (images.size() > 0) {
                Intent intent = new Intent(MainActivity.this, CollageActivity.class);
                intent.putExtra("list_image", images);
                startActivity(intent);
            }

        } else if (requestCode == REQUEST_CODE_PHOTO_EDITOR && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images.size() > 0) {
                Intent intent = new Intent(MainActivity.this, PhotoEditorActivity.class);
                intent.putExtra("list_image", images);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_CODE_BODY_SHAPE_GALLERY && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images.size() > 0) {
                Intent intent = new Intent(MainActivity.this, BodyShapeTestActivity.class);
                // Body shape receives only the first image's path, as "image_path", while the
                // other screens receive the full list.
                intent.putExtra("image_path", images.get(0).path);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_CODE_FREE_STYLE && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            if (images.size() > 0) {
                Intent intent = new Intent(MainActivity.this, FreeStyleActivity.class);
                intent.putExtra("list_image", images);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the generated checker can run the permission-gated method once the
        // requested permissions are granted.
        MainActivityPermissionChecker.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
