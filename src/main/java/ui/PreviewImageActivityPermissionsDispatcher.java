/*
 * The preview screen's wallpaper action is gated on SET_WALLPAPER in two steps:
 * setWallpaperWithPermissionCheck acts at once or requests the permission, and the activity passes
 * the answer to onRequestPermissionsResult, which acts only for this request code when the grants
 * check out.
 */
package ui;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.solvenor.catcamera.myphoto.PreviewImageActivity;

import permissions.dispatcher.PermissionUtils;

public final class PreviewImageActivityPermissionsDispatcher {
    /**
     * This code tells the wallpaper request apart in the activity's result callback, so it must
     * differ from any other request code the activity uses.
     */
    public static final int REQUEST_SETWALLPAPER = 2;

    public static final String[] PERMISSION_SETWALLPAPER = new String[]{Manifest.permission.SET_WALLPAPER};

    /**
     * Sets the wallpaper at once when SET_WALLPAPER is granted; otherwise asks, and the activity
     * forwards the answer to onRequestPermissionsResult.
     */
    public static void setWallpaperWithPermissionCheck(@NonNull PreviewImageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETWALLPAPER)) {
            target.setWallpaper();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SETWALLPAPER, REQUEST_SETWALLPAPER);
        }
    }

    public static void onRequestPermissionsResult(@NonNull PreviewImageActivity target, int requestCode, int[] grantResults) {
        // On refusal, or for another request code, nothing happens and the user gets no message.
        if (requestCode == REQUEST_SETWALLPAPER && PermissionUtils.verifyPermissions(grantResults)) {
            target.setWallpaper();
        }
    }
}
