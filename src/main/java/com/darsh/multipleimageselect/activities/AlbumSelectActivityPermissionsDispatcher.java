/*
 * Runs AlbumSelectActivity.openCamera only when the CAMERA permission is held.
 * openCameraWithPermissionCheck opens the camera at once if it is already granted, otherwise it
 * asks the system using request code 0. The activity must pass the system's answer to
 * onRequestPermissionsResult, which opens the camera only if PermissionUtils.verifyPermissions
 * accepts the grant results.
 */
package com.darsh.multipleimageselect.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

public final class AlbumSelectActivityPermissionsDispatcher {
    public static final int REQUEST_OPENCAMERA = 0;

    public static final String[] PERMISSION_OPENCAMERA = new String[]{Manifest.permission.CAMERA};

    public static void openCameraWithPermissionCheck(@NonNull AlbumSelectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    public static void onRequestPermissionsResult(@NonNull AlbumSelectActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }
                break;
            // Results for any other request code are ignored, so the activity can pass every
            // permission result here.
            default:
                break;
        }
    }
}
