/*
 * Runs ImageSelectActivity.takePhoto only when the CAMERA permission is held.
 * takePhotoWithPermissionCheck takes the photo at once if it is already granted, otherwise it asks
 * the system using request code 1. The activity must pass the system's answer to
 * onRequestPermissionsResult, which takes the photo only if PermissionUtils.verifyPermissions
 * accepts the grant results.
 */
package com.darsh.multipleimageselect.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

public final class ImageSelectActivityPermissionsDispatcher {
    public static final int REQUEST_TAKEPHOTO = 1;

    public static final String[] PERMISSION_TAKEPHOTO = new String[]{Manifest.permission.CAMERA};

    public static void takePhotoWithPermissionCheck(@NonNull ImageSelectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }
    }

    public static void onRequestPermissionsResult(@NonNull ImageSelectActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                }
                break;
            // Results for any other request code are ignored, so the activity can pass every
            // permission result here.
            default:
                break;
        }
    }
}
