/*
 * Checks the gallery read permission that fits the running API level. When the permission is
 * already held or is granted, it calls the permissionGranted hook, which subclasses override to
 * load images. After a denial it shows either a rationale dialog, whose confirm action runs
 * checkPermission again, or a never-ask-again dialog; cancelling either one changes nothing.
 * Subclasses that handle more permissions call super.onRequestPermissionsResult, as the picker
 * screens do, so this class still receives its own request code.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.helpers.AppUtils;

import kotlin.Unit;

/**
 * Base of the screens that read the gallery. checkPermission asks for the gallery permission of the
 * running API level and calls permissionGranted once it is granted.
 */
public class HelperActivity extends AppCompatActivity {
    /**
     * Differs from the camera codes (0 and 1) of the picker's dispatchers.
     */
    public static final int REQUEST_GALLERY_PERMISSION = 1001;

    public static String galleryPermission() {
        // When AppUtils reports Tiramisu or later, the picker asks for READ_MEDIA_IMAGES; on older
        // versions it asks for READ_EXTERNAL_STORAGE.
        return AppUtils.INSTANCE.isAndroid_Tiramisu_AndAbove()
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public void checkPermission() {
        String permission = galleryPermission();
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // If the permission is already held, the hook runs at once, inside onCreate for the
            // picker screens.
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_GALLERY_PERMISSION);
        }
    }

    /**
     * Empty here; the picker screens override it to load their images.
     */
    public void permissionGranted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to the subclasses' dispatchers.
        if (requestCode != REQUEST_GALLERY_PERMISSION) {
            return;
        }
        // Only one permission is requested, so only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, galleryPermission())) {
            AppUtils.INSTANCE.showPermissionRationale(this, getString(R.string.permission_gallery_message),
                    getString(R.string.permission_title), () -> {
                        // The retry asks the system again, and its answer comes back through this
                        // method.
                        checkPermission();
                        // AppUtils takes Kotlin function types, which must return Unit.
                        return Unit.INSTANCE;
                    }, this::onPermissionDialogCancel);
        } else {
            AppUtils.INSTANCE.showDialogNeverAskAgain(this, getPackageName(),
                    getString(R.string.permission_gallery_never_ask), getString(R.string.permission_title),
                    this::onPermissionDialogCancel);
        }
    }

    /**
     * Cancelling a dialog leaves the screen as it is.
     */
    private Unit onPermissionDialogCancel() {
        return Unit.INSTANCE;
    }
}
