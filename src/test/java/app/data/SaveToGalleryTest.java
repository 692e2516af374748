/*
 * A 40 by 30 red view is saved through FrameStateUtils.saveViewAsImage, and the location handed to
 * the callback must be a media-store content uri whose row sits in the PhotoGlitter bucket and
 * whose file decodes at the view's size.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToGalleryTest {
    @Test
    public void aSavedViewIsInThePhotoGlitterAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the test a media store to insert into and query.
        Device.registerMediaStore();
        View view = new View(app);
        view.setBackgroundColor(Color.RED);
        // Without a layout the view would measure 0 by 0 and there would be nothing to draw.
        view.layout(0, 0, 40, 30);
        // null means no callback yet; "failed" also ends the wait, so a failure shows up in the
        // assertion below instead of as a hang.
        AtomicReference<String> saved = new AtomicReference<>();

        FrameStateUtils.saveViewAsImage(view, 90, new JsonCallback() {
            @Override
            public void onSuccess(String location) {
                saved.set(location);
            }

            @Override
            public void onFailure() {
                saved.set("failed");
            }
        });
        Device.waitUntil(() -> saved.get() != null);

        // The saved value is the assertion message, so a failure shows what came back.
        assertTrue(saved.get(), saved.get().startsWith("content://media/external/images/media/"));
        try (Cursor row = app.getContentResolver().query(Uri.parse(saved.get()),
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("PhotoGlitter", row.getString(0));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // Only the bounds are decoded, enough to check the saved size.
            BitmapFactory.decodeFile(new File(row.getString(1)).getPath(), bounds);
            assertEquals(40, bounds.outWidth);
            assertEquals(30, bounds.outHeight);
        }
    }
}
