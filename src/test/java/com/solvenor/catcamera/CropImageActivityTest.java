/*
 * Robolectric tests for the crop screen with native graphics. startOnImage() writes a solid blue
 * 200x120 JPEG into the cache, opens the screen on its path and waits until the window takes
 * touches again, which happens once the image has loaded. One test saves with the 1:1 ratio and
 * checks the saved file is square; the other presses back and expects a cancelled result.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.WindowManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    private CropImageActivity startOnImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "source.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, CropImageActivity.class).putExtra("image_path", source.getPath());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // The screen takes touches once the image has loaded.
        Device.waitUntil(() -> (crop.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        return crop;
    }

    @Test
    public void aSquareRatioSavesASquareCrop() throws Exception {
        CropImageActivity crop = startOnImage();
        // Checked before picking, so a change in the adapter's order fails here instead of as a
        // non-square crop later.
        assertEquals("1:1", crop.aspectAdapter.getItem(1).getRatioX() + ":" + crop.aspectAdapter.getItem(1).getRatioY());
        Device.pick(crop, R.id.aspect_ratio_list, 1);

        crop.findViewById(R.id.save_button).performClick();
        // Saving finishes the screen later, so the test waits instead of asserting at once.
        Device.waitUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
        String path = Shadows.shadowOf(crop).getResultIntent().getStringExtra("crop_file_path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is decoded, not the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // When decoding fails, outWidth and outHeight are both -1, which would pass the equality
        // check on its own; the positive-width check rules that out.
        assertTrue(bounds.outWidth > 0);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void backCancels() throws Exception {
        CropImageActivity crop = startOnImage();
        // No wait follows, so back must finish the screen and set RESULT_CANCELED synchronously.
        crop.findViewById(R.id.back_button).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
    }
}
