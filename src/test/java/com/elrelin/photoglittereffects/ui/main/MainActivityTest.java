/*
 * Robolectric tests cover the splash screen and the home screen in this package: the splash
 * progress and data seeding, each home button, the stored layout choice, cancelled picks, the rate
 * and share drawer items and the back flow. start() builds a fresh MainActivity,
 * clickAndGetStarted() clicks and drains the main looper before reading what was launched, and
 * pickThrough() checks the album picker a button opens and replies with one image. Values stored
 * through AppSettings are written before start(), because the screen reads them while it is
 * created; they decide which layout shows and whether the rate item stays visible.
 */
package com.elrelin.photoglittereffects.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.ui.glitter.GlitterActivity;
import com.elrelin.photoglittereffects.ui.splash.SplashActivity;
import com.solvenor.catcamera.collage.CollageActivity;
import com.solvenor.catcamera.frame.FramesActivity;
import com.solvenor.catcamera.freestyle.FreeStyleActivity;
import com.solvenor.catcamera.myphoto.ListImageActivity;
import com.solvenor.catcamera.test.BodyShapeTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.data.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reassigned by each start(), so a second start() in a test replaces the screen under test.
     */
    private MainActivity home;

    private void start() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent clickAndGetStarted(View button) {
        button.performClick();
        // Draining the main looper lets a click that posts its work finish before the started
        // activity is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Clicks the button, checks the picker it opens, and answers it with one picked image. */
    private Intent pickThrough(View button, int type, int limit) {
        button.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // Robolectric records a start-for-result in the plain started-activity queue too; popping
        // it here makes the final read return what the result launches, not the picker.
        Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Missing extras read as the default -1, which is the limit the single-photo buttons are
        // expected to send.
        assertEquals(type, picker.intent.getIntExtra("type", -1));
        assertEquals(limit, picker.intent.getIntExtra("limit", -1));
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, "a.png", "/sdcard/a.png", false));
        // The reply carries one image under "images", so every caller expects the screen it
        // reaches to receive "/sdcard/a.png".
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theSplashFillsItsProgressSeedsTheDataAndOpensHome() {
        // Stored as 1 before the splash starts, so reading 0 right after proves that creating the
        // splash resets it.
        AppSettings.setRate(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, AppSettings.getRate());
        assertTrue(AppSettings.hasFrameJson());

        // At 2 seconds the bar must be partway, above 20 and below 99, and nothing may have
        // started yet; 8 more seconds, 10 in all, must be enough to open home and finish the
        // splash.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.progressBar.getProgress() > 20 && splash.progressBar.getProgress() < 99);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachHomeButtonReachesItsScreen() {
        start();
        assertEquals(View.VISIBLE, home.binding.contentHome.rootContainer.getVisibility());

        // Glitter and body shape ask for type 1 with no limit and receive one photo; collage and
        // free style ask for type 0 with a limit of 9.
        Intent glitter = pickThrough(home.binding.contentHome.btnPhotoGlitter, 1, -1);
        assertEquals(GlitterActivity.class.getName(), glitter.getComponent().getClassName());
        // Glitter gets the picked image as a parcelable, while body shape gets only its path as a
        // string.
        assertEquals("/sdcard/a.png", ((Image) glitter.getParcelableExtra("uri_glitter")).path);

        Intent body = pickThrough(home.binding.contentHome.btnBodyShape, 1, -1);
        assertEquals(BodyShapeTestActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("/sdcard/a.png", body.getStringExtra("image_path"));

        Intent collage = pickThrough(home.binding.contentHome.btnPhotoCollage, 0, 9);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(1, collage.getParcelableArrayListExtra("list_image").size());

        Intent freeStyle = pickThrough(home.binding.contentHome.btnFreeStyle, 0, 9);
        assertEquals(FreeStyleActivity.class.getName(), freeStyle.getComponent().getClassName());

        // Frames and More Apps open straight away, with no picker.
        assertEquals(FramesActivity.class.getName(),
                clickAndGetStarted(home.binding.contentHome.btnPhotoFrame).getComponent().getClassName());
        // The expected store search address is built from the developer string resource, so
        // renaming that resource changes the target.
        assertEquals("market://search?q=pub:" + home.getString(R.string.developer),
                clickAndGetStarted(home.binding.contentHome.btnMoreApp).getDataString());

        // My Photo asks for the gallery first, and opens once it is granted.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", clickAndGetStarted(home.binding.contentHome.btnMyPhoto).getAction());
        // Robolectric does not answer permission requests, so the test grants the asked
        // permissions on the application and delivers the result itself with the recorded request
        // code.
        String[] asked = Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(home.getApplication()).grantPermissions(asked);
        home.onRequestPermissionsResult(Shadows.shadowOf(home).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ListImageActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoredLayoutFourShowsAloneWithItsMenuAndTitleAndPicksForCollage() {
        // Must be stored before start(), since layout 4 is chosen while the screen is created.
        AppSettings.setTypeMainUi(4);
        start();
        // Only layout 4 is visible and the other three containers are GONE, while the menu icon
        // and title stay shown.
        assertEquals(View.VISIBLE, home.binding.layoutHome4.containerLayout.getVisibility());
        assertEquals(View.GONE, home.binding.contentHome.rootContainer.getVisibility());
        assertEquals(View.GONE, home.binding.layoutHome2.containerLayout.getVisibility());
        assertEquals(View.GONE, home.binding.layoutHome3.containerLayout.getVisibility());
        assertEquals(View.VISIBLE, home.binding.imgMenu.getVisibility());
        assertEquals(View.VISIBLE, home.binding.tvTitle.getVisibility());

        Intent collage = pickThrough(home.binding.layoutHome4.lyCollage, 0, 9);
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
    }

    @Test
    public void aCancelledOrEmptyPickStaysHome() {
        start();
        home.binding.contentHome.btnPhotoCollage.performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // Clears the picker from the queue so the null checks below see only what the reply itself
        // launches.
        Shadows.shadowOf(home).clearNextStartedActivities();
        // A cancelled pick with no data and an OK pick with an empty list must both leave the user
        // on home.
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        home.binding.contentHome.btnPhotoCollage.performClick();
        picker = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).clearNextStartedActivities();
        Shadows.shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("images", new ArrayList<Image>()));
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateHidesItsDrawerItemForGoodAndShareSendsTheStoreLink() {
        // Stored as not yet rated so the rate item is there to begin with.
        AppSettings.setRated(false);
        start();
        home.onDrawerMenuItemSelected(home.binding.navigationView.getMenu().findItem(R.id.nav_rate));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.elrelin.photoglittereffects",
                Shadows.shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.binding.navigationView.getMenu().findItem(R.id.nav_rate).isVisible());
        // A new screen reads the stored flag, so the item staying hidden here shows the choice was
        // saved and not only applied to the menu.
        start();
        assertFalse(home.binding.navigationView.getMenu().findItem(R.id.nav_rate).isVisible());

        home.onDrawerMenuItemSelected(home.binding.navigationView.getMenu().findItem(R.id.shareNav));
        Intent share = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text only has to end with the store details path; any text before it is free.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elrelin.photoglittereffects"));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        start();
        // Opened without animation so it is open immediately.
        home.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(home.binding.drawerLayout.isDrawerOpen(GravityCompat.START));

        home.getOnBackPressedDispatcher().onBackPressed();
        // The drawer slides shut as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        // Sixty 16 ms steps, about a second, each followed by a draw of the whole window, give the
        // closing animation time to run.
        for (int frame = 0; frame < 60; frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(home.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and raises no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        home.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The positive button keeps the app running; only the negative button on a second back
        // finishes it.
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
