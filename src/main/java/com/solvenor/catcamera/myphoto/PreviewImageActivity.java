/*
 * Pages through one album of images and lets the user delete, share, inspect or set the current
 * image as wallpaper. reloadImages hides the controls and starts loadAndShow on a worker thread,
 * where loadImages queries MediaStore and posts a refill of the shared list. showImageAt is posted
 * after that refill, so the list is complete before the pager redraws. Both delete paths reload at
 * the same position. Wallpaper work runs as an RxJava Completable on the io scheduler behind a
 * SET_WALLPAPER permission check, and the back handler's callback sets RESULT_OK for the list
 * screen.
 */
package com.solvenor.catcamera.myphoto;

import android.Manifest;
import android.app.RecoverableSecurityException;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.widget.CustomViewPager;

import app.data.FrameStateUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import ui.ImageInfoDialog;
import ui.ImagePagerAdapter;
import ui.PreviewImageActivityPermissionsDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RuntimePermissions
public class PreviewImageActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PreviewImageActivity";
    /**
     * Request code for the system consent prompt that a delete on Android 10+ may need;
     * onActivityResult matches on it to retry the delete.
     */
    public static final int REQUEST_DELETE = 121;
    public CustomViewPager viewPager;
    public ImageView btnDelete, btnShare, btnMore;
    public ProgressBar progressBar;
    public FrameLayout loadingLayout;
    public TextView emptyText;
    public ImagePagerAdapter adapter;
    /**
     * ImagePagerAdapter holds this same instance. loadImages queries on a worker thread and refills
     * it in place on the UI thread, where the pager reads it.
     */
    public final List<Image> images = new ArrayList<>();

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void showInfoDialog() {
        ImageInfoDialog dialog = new ImageInfoDialog(this);
        // Both values come from the page currently shown; on Android 10+ the path is a content URI
        // string, not a file path.
        dialog.setImageInfo(images.get(viewPager.getCurrentItem()).path,
                images.get(viewPager.getCurrentItem()).id);
        dialog.show();
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        btnDelete = findViewById(R.id.btnDelete);
        btnShare = findViewById(R.id.btnShare);
        btnMore = findViewById(R.id.btnMore);
        progressBar = findViewById(R.id.progressBar);
        loadingLayout = findViewById(R.id.loadingLayout);
        emptyText = findViewById(R.id.emptyText);
    }

    public final void deleteCurrentImage() {
        // The position is read once, so the delete and the reload both use the same page.
        int pos = viewPager.getCurrentItem();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // The URI already names one row; the _ID selection further restricts the delete to
                // that id.
                getContentResolver().delete(Uri.parse(images.get(pos).path),
                        MediaStore.Images.Media._ID + " = ?", new String[]{String.valueOf(images.get(pos).id)});
                reloadImages(pos);
                Toast.makeText(this, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                // Ask the user to allow deleting media the app does not own
                RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) e;
                // The exception carries a system action; launching it asks the user for consent,
                // and on approval onActivityResult calls deleteCurrentImage again for the page
                // still showing.
                IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();

                try {
                    startIntentSenderForResult(intentSender, REQUEST_DELETE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                    Toast.makeText(this, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Before Android 10 the stored path is a real file path, so the file is removed
            // directly.
            File file = new File(images.get(pos).path);
            if (file.exists()) {
                boolean deleted = file.delete();
                // The scan broadcast lets MediaStore notice the removed file; loadImages also
                // skips rows whose file is gone, so the reload does not show it either way.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + images.get(pos).path)));
                Toast.makeText(this, deleted ? R.string.deleteSuccess : R.string.deleteFailed, Toast.LENGTH_SHORT).show();

                // A failed delete leaves the list as it is, and a file that is already missing
                // skips this whole block, with no toast at all.
                if (deleted) {
                    reloadImages(pos);
                }
            }

        }
    }

    public final void loadImages() {
        // Rows are gathered in a local list and swapped in on the UI thread, so the pager's list
        // is changed only on the main thread.
        List<Image> found = new ArrayList<>();
        // The columns we want to return from the cursor
        String[] projection = {
                // Contract class constant for the _ID column name
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
        };
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {"PhotoGlitter"};

        // DATE_ADDED ascending plus the backward walk below gives newest first, matching
        // ListImageActivity, so a passed grid position names the same image.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder);
        if (cursor == null) {
            // The clear is posted just like the normal refill, so showImageAt, posted after it,
            // sees an empty list and shows the empty text.
            runOnUiThread(images::clear);
            return;
        }
        cursor.moveToLast();
        while (!cursor.isBeforeFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            String name = cursor.getString(cursor.getColumnIndex(projection[1]));
            String path = cursor.getString(cursor.getColumnIndex(projection[2]));
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
            // Missing files are skipped as in the list screen, which keeps positions aligned
            // between the two screens.
            if (!(new File(path)).exists()) {
                cursor.moveToPrevious();
                continue;
            }
            // From Android 10 the content URI string is stored as the path; deleteCurrentImage and
            // setWallpaperFromImage parse it back behind the same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                found.add(new Image(id, name, contentUri.toString(),false));
            } else {
                found.add(new Image(id, name, path,false));
            }


            cursor.moveToPrevious();
        }
        cursor.close();
        runOnUiThread(() -> {
            images.clear();
            images.addAll(found);
        });
    }

    /**
     * Each subscription runs setWallpaperFromImage with its own emitter, so the decode happens on
     * whichever scheduler subscribeOn picks.
     */
    public final Completable createWallpaperObservable() {
        return Completable.create(emitter -> setWallpaperFromImage(emitter));
    }

    public final void reloadImages(int pos) {
        // The buttons are hidden during the reload, so delete, share and the menu cannot be tapped
        // while the list is being replaced.
        viewPager.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnMore.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> loadAndShow(pos)).start();
    }

    public final void setWallpaperFromImage(CompletableEmitter emitter) throws Throwable {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The path is a content URI string on Android 10+ and a file path before, matching how
        // loadImages stored it.
        String path = images.get(viewPager.getCurrentItem()).path;
        try {
            Bitmap image = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                image = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(path));
            } else {
                image = BitmapFactory.decodeFile(path, options);
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Scales to the screen's full height and keeps the aspect ratio: on a 2400-pixel-tall
            // screen a 1200x1600 image becomes 1800x2400 (2400 / 1600 = 1.5, times 1200).
            Bitmap resized = Bitmap.createScaledBitmap(
                    image, (int) ((float) displayMetrics.heightPixels / image.getHeight() * image.getWidth()),
                    displayMetrics.heightPixels, true);

            wallpaperManager.setBitmap(resized);

            emitter.onComplete();
        } catch (IOException e) {
            // Only IOException becomes an error signal here, rewrapped with its message, which
            // onWallpaperError adds after the error prefix in a toast.
            emitter.onError(new IllegalStateException(e.getMessage()));
        }
    }

    public final void showImageAt(int position) {
        // Set empty text or show view pager
        if (images.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
            // Clamps to the last page after a delete, e.g. deleting page 4 of 5 leaves 4 images
            // and shows page 3.
            viewPager.setCurrentItem(Math.min(position, images.size() - 1));
            viewPager.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void loadAndShow(int position) {
        // Runs on the worker thread; both posts go to the main thread in order, so the list refill
        // is done before showImageAt reads the list.
        loadImages();
        runOnUiThread(() -> {
            showImageAt(position);
        });
    }

    public final boolean onPopupItemClick(PopupMenu popup, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menuSetWallpaper) {
            PreviewImageActivityPermissionsDispatcher.setWallpaperWithPermissionCheck((this));
            // Only the wallpaper item dismisses the popup here; every item returns true to mark
            // the click handled.
            popup.dismiss();
        } else if (itemId == R.id.menuInfo) {
            showInfoDialog();
        }
        return true;
    }

    public final void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        deleteCurrentImage();
    }

    public final void onWallpaperSet() throws Throwable {
        loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this, R.string.setWallpaperSuccess, Toast.LENGTH_SHORT).show();
    }

    public final void onWallpaperError(Throwable throwable) throws Throwable {
        loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.errorPrefix) + throwable.getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    public final void showPopupMenu() {
        PopupMenu popup = new PopupMenu(getApplicationContext(), btnMore);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_preview, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> this.onPopupItemClick(popup, menuItem));
        popup.show();
    }

    public final void setClickListeners() {
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    @NeedsPermission(Manifest.permission.SET_WALLPAPER)
    public void setWallpaper() {
        // The overlay is hidden again by onWallpaperSet or onWallpaperError, whichever the
        // Completable ends with.
        loadingLayout.setVisibility(View.VISIBLE);
        // Decoding and setting the wallpaper run on the io scheduler; the outcome is delivered on
        // the main thread, where the overlay and toast are touched.
        addDisposables(
                createWallpaperObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onWallpaperSet, this::onWallpaperError)
        );
    }

    public final void shareImage() {
        FrameStateUtils.shareImage(this, images.get(viewPager.getCurrentItem()).path, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved consent prompt retries the delete; a cancelled prompt leaves the image
        // in place.
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK){
            deleteCurrentImage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDelete) {
            // The dialog cannot be dismissed by tapping outside it, and only OK reaches
            // onDeleteConfirmed.
            new MaterialDialog.Builder(this)
                    .content(R.string.deleteConfirmMessage)
                    .onPositive(this::onDeleteConfirmed)
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.ok)
                    .build()
                    .show();
        } else if (id == R.id.btnShare) {
            shareImage();
        } else if (id == R.id.btnMore) {
            showPopupMenu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        initViews();
        setupToolbar();
        setClickListeners();
        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        // Opens at the grid position sent by ListImageActivity, or at the first page if none was
        // passed.
        reloadImages(getIntent().getIntExtra("position_key", 0));

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            private void finishWithResult(){
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void handleOnBackPressed() {
                // Back shows an interstitial ad first and passes finishWithResult as its callback,
                // so the RESULT_OK that makes ListImageActivity reload is set from there.
                com.lanbenix.tormezo.AdsManager.getInstance().showInterstitialAd(PreviewImageActivity.this, this::finishWithResult);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can finish the check started by
        // setWallpaperWithPermissionCheck.
        PreviewImageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
