/*
 * Checks the photo filter screen under Robolectric's native graphics, using a flat-coloured photo
 * stored in the test media store and a local content server for lookup tables. Each test starts
 * the screen on that photo's content uri and waits for the progress layout to hide. One test picks
 * filter 2, saves, and reads the returned file and config. The other stops the server first and
 * checks the error message, that the screen still applies filter 1, and that back cancels.
 */
package com.solvenor.catcamera.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;


import com.solvenor.catcamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import app.data.RemoteSync;
import host.ContentServer;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {
    /**
     * Red 40 and blue 220 are far apart, so both a red-blue swap and a grey result are easy to
     * tell from the plain photo.
     */
    private static final int SKY = Color.rgb(40, 120, 220);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        RemoteSync.loadDefaults(app);
        Device.registerMediaStore();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** The photo is a gallery item, passed as its content uri. */
    private EffectActivity startOnPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so every stored pixel stays exactly SKY; the quality argument has no
        // effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String uri = Device.putImage(app, "DCIM/Camera", "sky.png", png.toByteArray()).toString();
        Intent intent = new Intent(app, EffectActivity.class).putExtra("image_path", uri);
        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
        Device.waitUntil(() -> effect.progressLayout.getVisibility() == View.GONE);
        return effect;
    }

    @Test
    public void aLookupTableFilterDownloadsAndSavesTheFilteredPhoto() throws Exception {
        EffectActivity effect = startOnPhoto();
        Device.pick(effect, R.id.filter_list, 2);
        // The filter's table is fetched first; a non-empty config marks the filter as applied.
        Device.waitUntil(() -> !effect.currentConfig.isEmpty());

        effect.findViewById(R.id.save_button).performClick();
        Device.waitUntil(effect::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(effect).getResultCode());
        Intent result = Shadows.shadowOf(effect).getResultIntent();
        assertEquals("@adjust lut filters/swap_lut.png", result.getStringExtra("config_key"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("effect_file"));
        // The table swaps red and blue.
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // SKY is (40, 120, 220) and swapped becomes (220, 120, 40), so red above 200 and blue
        // below 60 show that the table reached the saved file.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndTheScreenStaysUsableUntilBackCancels() throws Exception {
        // Stopped before the screen starts, so the later filter download fails; tearDown stops it
        // again.
        ContentServer.stop();
        EffectActivity effect = startOnPhoto();
        Device.pick(effect, R.id.filter_list, 2);
        Device.waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
        assertFalse(effect.downloadDialog.isShowing());
        Device.pick(effect, R.id.filter_list, 1);
        int shown = ((BitmapDrawable) effect.glView.getDrawable()).getBitmap().getPixel(0, 0);
        // The shown image's red and blue channels match, which SKY's 40 and 220 do not, so filter
        // 1 is applied despite the earlier failure.
        assertEquals(Color.red(shown), Color.blue(shown));

        effect.onBackPressed();
        assertTrue(effect.isFinishing());
        // Leaving by back returns a cancelled result to the caller.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(effect).getResultCode());
    }
}
