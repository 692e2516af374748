package com.solvenor.catcamera.frame;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.darsh.multipleimageselect.activities.HelperActivity;

import permissions.dispatcher.PermissionUtils;

/**
 * The permission check before the frame editor picks its photo. It asks for the gallery permission
 * of the running Android version, as the picker does.
 */
public final class FrameEditActivityPermissionsDispatcher {
    public static final int REQUEST_PICKPHOTO = 0;

    public static void pickPhotoWithPermissionCheck(@NonNull FrameEditActivity target) {
        String[] permissions = {HelperActivity.galleryPermission()};
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.pickPhotoWithPermission();
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_PICKPHOTO);
        }
    }

    /**
     * The photo is picked only when the permission was granted. A refusal does nothing.
     */
    public static void onRequestPermissionsResult(@NonNull FrameEditActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PICKPHOTO && PermissionUtils.verifyPermissions(grantResults)) {
            target.pickPhotoWithPermission();
        }
    }
}
