package permissioncheck;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.darsh.multipleimageselect.activities.HelperActivity;
import com.solvenor.catcamera.MainActivity;

import permissions.dispatcher.PermissionUtils;

/**
 * The permission check before My Photos opens from the other home. It asks for the gallery
 * permission of the running Android version, as the picker does.
 */
public final class MainActivityPermissionChecker {
    public static final int REQUEST_OPENLISTIMAGES = 0;

    public static void openListImagesWithPermissionCheck(@NonNull MainActivity target) {
        String[] permissions = {HelperActivity.galleryPermission()};
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.openListImages();
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_OPENLISTIMAGES);
        }
    }

    /** My Photos opens only when the permission was granted. A refusal does nothing. */
    public static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_OPENLISTIMAGES && PermissionUtils.verifyPermissions(grantResults)) {
            target.openListImages();
        }
    }
}
