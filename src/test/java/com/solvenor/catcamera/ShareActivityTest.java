/*
 * Drives the share screen under Robolectric against an image put into the test media store under
 * Pictures/PhotoGlitter. Each test builds the screen with that image's content uri in the
 * "image_path" extra, then clicks its buttons and reads the intents the application recorded as
 * started. In the first test the preview is hidden behind a rating panel until the rate button is
 * pressed. The second marks the app rated beforehand, so the panel starts hidden, and checks the
 * send chooser, the message for an absent app and leaving with back.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.data.AppSettings;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Application app;
    private Uri saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.registerMediaStore();
        // A one-byte body is enough, as these tests check only the uri and the path shown for it,
        // never decoded pixels.
        saved = Device.putImage(app, "Pictures/PhotoGlitter", "saved.jpg", new byte[]{1});
    }

    private ShareActivity start() {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("image_path", saved.toString());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void thePreviewShowsOnlyAfterRating() {
        ShareActivity share = start();
        assertEquals(View.GONE, share.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, share.fragmentContainer.getVisibility());

        share.findViewById(R.id.btn_rate).performClick();

        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elrelin.photoglittereffects", store.getDataString());
        assertEquals(View.VISIBLE, share.contentLayout.getVisibility());
        // Pressing rate both opens the store page and records the rated flag, the same flag the
        // second test sets by hand to skip the panel.
        assertTrue(AppSettings.isRated());
        assertTrue(share.fileNameText.getText().toString().endsWith("Pictures/PhotoGlitter/saved.jpg"));
    }

    @Test
    public void sharingSendsTheImageOrSaysTheAppIsMissing() {
        // Set before the screen is built, so it opens with the rating panel already gone.
        AppSettings.setRated(true);
        ShareActivity share = start();
        assertEquals(View.GONE, share.fragmentContainer.getVisibility());

        share.findViewById(R.id.btn_more).performClick();
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.tv_whatsapp).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        // When the app is absent only the message appears; no activity is started.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());

        share.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(share.isFinishing());
    }
}
