/*
 * Under Robolectric the multiple image picker is driven end to end: the album screen opens its
 * first album, the image screen takes taps, and its result passes back through the album screen,
 * which finishes with the list under "images". The tests cover a single pick, a multi pick with a
 * limit and its pick order, a camera photo, and a denied permission. The "type" extra is 1 for a
 * single pick and 0 for several, with "limit" capping the count.
 */
package com.darsh.multipleimageselect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.registerMediaStore();
    }

    private Uri putImage(String name) throws Exception {
        // Every image gets the same three bytes; the tests check only paths, names and order,
        // never content.
        return Device.putImage(app, "DCIM/Camera", name, new byte[]{1, 2, 3});
    }

    private AlbumSelectActivity startPicker(int type, Integer limit) {
        Intent intent = new Intent(app, AlbumSelectActivity.class).putExtra("type", type);
        if (limit != null) {
            intent.putExtra("limit", limit);
        }
        // Granted before the build so the picker loads albums without asking; the refusal test
        // builds without it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        // Idling the main looper runs the work the click posted, such as toasts, finishing and
        // started activities, before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first album and returns its image screen. */
    private ImageSelectActivity openAlbum(AlbumSelectActivity picker) {
        click(picker, R.id.grid_view_album_select, 0);
        // Robolectric does not launch the started activity, so the image screen is built from the
        // intent the album screen recorded.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ImageSelectActivity.class, started.intent).setup().get();
    }

    /** Hands the image screen's result back to the album screen, as the system does. */
    private static List<Image> finish(AlbumSelectActivity picker, ImageSelectActivity images) {
        ShadowActivity shadow = Shadows.shadowOf(images);
        assertTrue(images.isFinishing());
        // receiveResult passes the image screen's code and data to the album screen's result
        // handler, as the system would.
        Shadows.shadowOf(picker).receiveResult(new Intent(picker, ImageSelectActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        return Shadows.shadowOf(picker).getResultIntent().getParcelableArrayListExtra("images");
    }

    @Test
    public void singlePickReturnsTheTappedImage() throws Exception {
        putImage("old.jpg");
        // Inserted last, and expected at grid position 0 below, so the grid lists the newest image
        // first.
        Uri newest = putImage("new.jpg");
        AlbumSelectActivity picker = startPicker(1, null);
        ImageSelectActivity images = openAlbum(picker);

        // In single mode one tap finishes the image screen at once.
        click(images, R.id.grid_view_image_select, 0);

        List<Image> picked = finish(picker, images);
        assertEquals(1, picked.size());
        assertEquals(newest.toString(), picked.get(0).path);
        assertEquals("new.jpg", picked.get(0).name);
    }

    @Test
    public void multiPickStopsAtTheLimitAndKeepsThePickOrder() throws Exception {
        // Newest first puts c.jpg at position 0, b.jpg at 1 and a.jpg at 2, so the taps below pick
        // a, then c, and the third tap (b) is refused; the result keeps tap order: a, then c.
        Uri first = putImage("a.jpg");
        putImage("b.jpg");
        Uri third = putImage("c.jpg");
        AlbumSelectActivity picker = startPicker(0, 2);
        ImageSelectActivity images = openAlbum(picker);

        click(images, R.id.grid_view_image_select, 2);
        click(images, R.id.grid_view_image_select, 0);
        click(images, R.id.grid_view_image_select, 1);
        assertEquals("You can pick up to 2 images", ShadowToast.getTextOfLatestToast());
        // Reaching the limit only shows the toast; the screen stays open until done is pressed.
        assertFalse(images.isFinishing());

        Shadows.shadowOf(images).clickMenuItem(R.id.action_done);
        List<Image> picked = finish(picker, images);
        assertEquals(2, picked.size());
        assertEquals(first.toString(), picked.get(0).path);
        assertEquals(third.toString(), picked.get(1).path);
    }

    @Test
    public void cameraPhotoIsReturnedAsThePick() throws Exception {
        AlbumSelectActivity picker = startPicker(1, null);
        // Granted after setup, just before the camera button is pressed.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        picker.findViewById(R.id.btn_camera).performClick();

        ShadowActivity.IntentForResult capture = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The picker chooses where the camera writes; the test writes one byte there as a camera
        // would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{9});
        }
        // The result intent is empty, so the picker must identify the photo by the output uri it
        // chose.
        Shadows.shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        // The camera path finishes the album screen directly, with no image screen involved.
        ArrayList<Image> picked = Shadows.shadowOf(picker).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(output.toString(), picked.get(0).path);
    }

    @Test
    public void refusalExplainsAndBackCancels() {
        Intent intent = new Intent(app, AlbumSelectActivity.class).putExtra("type", 1);
        // Built without the read permission, so the picker requests it on start.
        AlbumSelectActivity picker = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(picker).getLastRequestedPermission();
        assertNotNull(request);
        // With the rationale flag set, a denial makes the picker show an explanation dialog.
        Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Backing out of the picker finishes it as cancelled, so the caller receives no images.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(picker).getResultCode());
    }
}
