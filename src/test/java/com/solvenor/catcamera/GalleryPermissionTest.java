/*
 * Robolectric tests check the gallery permission flow through Screen, a subclass of the about
 * screen that counts how often permissionGranted() runs. Each test calls checkPermission(), reads
 * the recorded request and delivers a result by hand, since Robolectric does not answer requests.
 * A grant with the matching code runs the action exactly once, a grant under another code does
 * nothing, and a denial shows a dialog with a Settings button and does not run the action.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The gallery permission check that every screen of the app inherits (HelperActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPermissionTest {
    /**
     * Static, so Robolectric can build it like any activity; it overrides only the grant callback
     * and adds a counter.
     */
    static class Screen extends AboutActivity {
        final AtomicInteger granted = new AtomicInteger();

        @Override
        public void permissionGranted() {
            granted.incrementAndGet();
        }
    }

    @Test
    public void asksForMediaImagesThenRunsTheGrantedAction() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.checkPermission();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
        // Exactly one permission is asked for, READ_MEDIA_IMAGES.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
        // Asking alone must not run the action; only a result does.
        assertEquals(0, screen.granted.get());

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, screen.granted.get());

        // Another screen's request code (the picker's camera uses 0) is not the gallery's.
        screen.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, screen.granted.get());
    }

    @Test
    public void aRefusalForGoodOffersTheSettings() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.checkPermission();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
        // A single denied result is enough to bring up the dialog.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Settings", ((androidx.appcompat.app.AlertDialog) dialog)
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, screen.granted.get());
    }
}
