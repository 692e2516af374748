/*
 * Tests the saved-photos screens, the ListImageActivity grid and PreviewImageActivity, against a
 * fake MediaStore provider registered before each test. Images are inserted through the content
 * resolver into relative folders. The grid is expected to list only "Pictures/PhotoGlitter",
 * newest first. Both screens load in the background, so each test waits on a progress bar or a
 * button's visibility before acting. Deleting, setting the wallpaper after a permission grant, and
 * the empty state are driven through dialogs, popup menus and shadow results.
 */
package com.solvenor.catcamera.myphoto;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvenor.catcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotosTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.registerMediaStore();
    }

    /**
     * The album loads after setup, so the grid can be used only once progressBar is GONE. A load
     * that never finishes fails with the waitUntil timeout.
     */
    private ListImageActivity openGrid() throws Exception {
        ListImageActivity grid = Robolectric.buildActivity(ListImageActivity.class).setup().get();
        Device.waitUntil(() -> grid.progressBar.getVisibility() == View.GONE);
        return grid;
    }

    @Test
    public void listsTheAlbumNewestFirstAndDeletesFromThePreview() throws Exception {
        Uri older = Device.putImage(app, "Pictures/PhotoGlitter", "older.jpg", new byte[]{1});
        Uri newer = Device.putImage(app, "Pictures/PhotoGlitter", "newer.jpg", new byte[]{2});
        Device.putImage(app, "DCIM/Camera", "camera.jpg", new byte[]{3});
        ListImageActivity grid = openGrid();
        assertEquals(2, grid.adapter.getItemCount());
        assertEquals(newer.toString(), grid.images.get(0).path);
        assertEquals(older.toString(), grid.images.get(1).path);

        // Item 0 starts the preview with "position_key" 0. The preview is built from that very
        // intent, and its delete button appears once its own load is done.
        grid.onImageClick(0);
        Intent open = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("position_key", -1));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, open).setup().get();
        Device.waitUntil(() -> preview.btnDelete.getVisibility() == View.VISIBLE);

        preview.btnDelete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Photo deleted", ShadowToast.getTextOfLatestToast());
        Device.waitUntil(() -> preview.progressBar.getVisibility() == View.GONE);
        assertEquals(1, preview.images.size());
        assertEquals(older.toString(), preview.images.get(0).path);

        // Back returns RESULT_OK. Handing that result to the grid makes it reload, and its count
        // drops from 2 to 1.
        preview.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());
        Shadows.shadowOf(grid).receiveResult(open, Activity.RESULT_OK, null);
        Device.waitUntil(() -> grid.progressBar.getVisibility() == View.GONE);
        assertEquals(1, grid.adapter.getItemCount());
    }

    @Test
    public void theMoreMenuSetsTheWallpaperOnceAllowed() throws Exception {
        // A real 60x40 JPEG is stored rather than a stub, since the wallpaper is made from this
        // photo.
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Device.putImage(app, "Pictures/PhotoGlitter", "wall.jpg", jpeg.toByteArray());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class).setup().get();
        Device.waitUntil(() -> preview.btnMore.getVisibility() == View.VISIBLE);

        preview.btnMore.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuSetWallpaper, 0);
        // The menu item first asks for SET_WALLPAPER. The test grants it in the shadow application
        // and calls onRequestPermissionsResult itself, because Robolectric does not deliver the
        // answer.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(preview).getLastRequestedPermission();
        assertEquals(Manifest.permission.SET_WALLPAPER, request.requestedPermissions[0]);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        preview.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The toast comes after a delay, so it is polled. The loading layout must be hidden by
        // then.
        Device.waitUntil(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, preview.loadingLayout.getVisibility());
    }

    @Test
    public void anEmptyAlbumShowsTheEmptyState() throws Exception {
        // With no images inserted, the grid shows its empty animation and hides the list.
        ListImageActivity grid = openGrid();
        assertEquals(View.VISIBLE, grid.emptyAnimation.getVisibility());
        assertEquals(View.GONE, grid.recyclerView.getVisibility());
    }
}
