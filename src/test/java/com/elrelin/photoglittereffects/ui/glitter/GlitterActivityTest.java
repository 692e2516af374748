/*
 * Robolectric tests, drawn with native graphics, drive the glitter screen through its painting,
 * eraser, adjust sliders, a failing reload and the step onward to the photo editor. start() writes
 * a two-colour 120x200 photo, passes it as the "uri_glitter" extra and waits until the loading bar
 * is gone and the background has a real width. render() and painted() turn any view into a count
 * of visible pixels, and that count is how every drawing check is made. paint() drags across the
 * glitter layer and keeps polling until the count stops changing, because sparkles arrive from
 * another thread.
 */
package com.elrelin.photoglittereffects.ui.glitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Image;
import com.elrelin.photoglittereffects.R;
import com.solvenor.catcamera.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Single;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(), so each test that reads the screen calls start() first.
     */
    private GlitterActivity glitter;

    private void start() throws Exception {
        String photo = Device.writeImage(app, "photo", 120, 200, Color.rgb(120, 60, 200), Color.rgb(250, 150, 40));
        Intent intent = new Intent(app, GlitterActivity.class).putExtra("uri_glitter", new Image(1, "photo.png", photo, false));
        glitter = Robolectric.buildActivity(GlitterActivity.class, intent).setup().get();
        // Both conditions are needed: the hidden bar means the photo has loaded, and a non-zero
        // width lets render() build a bitmap from the view.
        Device.waitUntil(() -> glitter.findViewById(R.id.progressBarGlitter).getVisibility() == View.GONE
                && glitter.findViewById(R.id.imgBackgroundGlitter).getWidth() > 0);
        Device.idle();
    }

    private static Bitmap render(View view) {
        // Sized from the laid-out view; Bitmap.createBitmap throws for a zero width or height,
        // which is why start() waits for layout first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int painted(Bitmap bitmap) {
        int count = 0;
        // Samples every second pixel in both directions, so a 120x200 view gives at most 60 x 100
        // = 6000 samples; the result is a coverage measure rather than an exact pixel count.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                // Any alpha above zero counts, so even faint sparkles register as painted.
                count += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return count;
    }

    private void click(int id) {
        glitter.findViewById(id).performClick();
        Device.idle();
    }

    /** Drags across the glitter layer, from its top left to its bottom right. */
    private void paint() throws Exception {
        View layer = glitter.findViewById(R.id.glitterView);
        float w = layer.getWidth();
        float h = layer.getHeight();
        // The points run along the diagonal from 20% to 80% of the layer's width and height.
        Device.drag(layer, w * 0.2f, h * 0.2f, w * 0.4f, h * 0.4f, w * 0.6f, h * 0.6f, w * 0.8f, h * 0.8f, w * 0.8f, h * 0.8f);
        // Sparkles are drawn off the main thread: wait until the layer stops changing.
        int last = -1;
        // last starts at -1, which no count can equal, so at least one 300 ms wait always happens;
        // the loop ends when two reads taken a wait apart agree.
        for (int now = painted(render(layer)); now != last; now = painted(render(layer))) {
            last = now;
            Thread.sleep(300);
            Device.idle();
        }
    }

    @Test
    public void theGlitterTabPaintsSparklesAtTheChosenOpacity() throws Exception {
        start();
        // The painting test uses item 1 of the glitter list and the eraser test uses item 0.
        Device.pick(glitter, R.id.recyclerViewGlitter, 1);
        paint();
        View layer = glitter.findViewById(R.id.glitterView);
        assertTrue(painted(render(layer)) > 0);
        ((SeekBar) glitter.findViewById(R.id.seekBarAlphaGlitter)).setProgress(0);
        assertEquals(0, painted(render(layer)));
    }

    @Test
    public void theEraserTabErasesAndClearsTheSparkles() throws Exception {
        start();
        Device.pick(glitter, R.id.recyclerViewGlitter, 0);
        paint();
        View layer = glitter.findViewById(R.id.glitterView);
        int before = painted(render(layer));
        // Switching to the eraser and setting its size to 100 before the same diagonal drag makes
        // the erased stroke overlap the painted one.
        click(R.id.btnEraser);
        ((SeekBar) glitter.findViewById(R.id.seekBarSizeEraser)).setProgress(100);
        paint();
        int erased = painted(render(layer));
        assertTrue(erased < before);
        // A further drag runs before Clear All, so clearing is checked on a layer that was just
        // touched; afterwards no sampled pixel may stay visible.
        paint();
        click(R.id.btnClearAll);
        assertEquals(0, painted(render(layer)));
    }

    @Test
    public void adjustSlidersChangeThePhotoAndTheirResetsReturnIt() throws Exception {
        start();
        View photo = glitter.findViewById(R.id.imgBackgroundGlitter);
        Bitmap original = render(photo);
        click(R.id.btnAdjust);
        // Warmth first: before light is touched, no offset may be added to the photo.
        int[][] rows = {{R.id.btn_warmth, R.id.seek_bar_warmth, R.id.ic_reset_warmth, 100},
                {R.id.btn_contrast, R.id.seek_bar_contrast, R.id.ic_reset_contrast, 90},
                {R.id.btn_saturation, R.id.seek_bar_saturation, R.id.ic_reset_saturation, 0},
                {R.id.btn_light, R.id.seek_bar_light, R.id.ic_reset, 90}};
        // Each row holds a tool button, its slider, its reset icon and the value to slide to;
        // every slider must change the photo, and its reset must bring back a pixel-identical
        // image.
        for (int[] row : rows) {
            click(row[0]);
            Device.slide(glitter.findViewById(row[1]), row[3]);
            assertTrue(!render(photo).sameAs(original));
            click(row[2]);
            assertTrue(render(photo).sameAs(original));
        }
        // Blur shows up later than the other sliders, so it is waited for instead of asserted at
        // once, and no reset is checked for it.
        click(R.id.btn_blur);
        Device.slide(glitter.findViewById(R.id.seek_bar_blur), 20);
        Device.waitUntil(() -> !render(photo).sameAs(original));
    }

    /** The light slider loads the photo again; a photo that is gone by then ends that load with an error. */
    @Test
    public void aPhotoThatCannotBeLoadedEndsTheReloadWithAnError() throws Exception {
        // A path in the cache directory that is never written, so Glide cannot load it.
        String gone = new File(app.getCacheDir(), "gone.png").getPath();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // BitmapTarget gets the emitter with a null first argument; the test only needs the failed
        // load to reach the error consumer.
        Single.<Bitmap>create(emitter -> Glide.with(app).asBitmap().load(gone).into(new BitmapTarget(null, emitter)))
                .subscribe(bitmap -> { }, error::set);
        // Passes once the error has been delivered; the success consumer does nothing.
        Device.waitUntil(() -> error.get() != null);
    }

    @Test
    public void nextSavesThePictureAndOpensThePhotoEditorWithIt() throws Exception {
        start();
        click(R.id.btn_next);
        // The editor starts some time after the click, so the test waits for it instead of reading
        // the queue at once.
        Device.waitUntil(() -> Shadows.shadowOf(glitter).peekNextStartedActivity() != null);
        Intent editor = Shadows.shadowOf(glitter).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<Image> images = editor.getParcelableArrayListExtra("list_image");
        // A non-empty file at the first image's path shows that the picture was actually written
        // to disk before the editor opened.
        assertTrue(new File(images.get(0).path).length() > 0);
        assertNotEquals(0, images.size());
    }
}
