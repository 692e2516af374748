/*
 * Robolectric tests cover the splash and home screens in this package. next() pops the next
 * started activity and returns its class name, so calling it when nothing was started throws. One
 * test checks that a splash recreated by a rotation opens home exactly once; the other walks the
 * photo editor, about and my photos buttons and the exit dialog.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.myphoto.ListImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSplashEndsInThisHomeOnceAfterARotation() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The first instance is kept so the test can check it never starts home after it has been
        // replaced.
        SplashActivity rotated = controller.get();
        // recreate() destroys the activity and builds a new one, as a configuration change would.
        SplashActivity splash = controller.recreate().get();
        Device.waitUntil(() -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The extra 500 ms and idle give any work left over from the first instance time to run
        // before the final check.
        Thread.sleep(500);
        Device.idle();
        assertNull(Shadows.shadowOf(rotated).peekNextStartedActivity());
    }

    @Test
    public void itsButtonsReachTheEditorAboutAndMyPhotosAndBackAsksBeforeLeaving() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoEditor).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // Drops the picker from the plain queue so next() returns the editor that the reply opens.
        Shadows.shadowOf(home).clearNextStartedActivities();
        assertEquals(AlbumSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, "a.png", "/sdcard/a.png", false));
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        assertEquals(PhotoEditorActivity.class.getName(), next(home));

        home.findViewById(R.id.btnAbout).performClick();
        assertEquals(AboutActivity.class.getName(), next(home));

        home.findViewById(R.id.my_photos_button).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(home).getLastRequestedPermission();
        // The permission request is queued as a started activity too; clearing it lets next() see
        // only what the grant launches.
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ListImageActivity.class.getName(), next(home));

        // Called directly on the activity; the exit dialog's negative button is what finishes it.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
