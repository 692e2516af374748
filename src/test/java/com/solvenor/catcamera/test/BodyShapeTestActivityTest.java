/*
 * Tests BodyShapeTestActivity, a photo reshaping screen whose result is rendered by glView, with
 * draggable shapes on storyView. start writes a gridded 240x320 PNG, launches the activity with it
 * and keeps the untouched render as source. Each test changes the picture with a brush drag, a
 * tool's slider or a drag on a shape. It then reads the render back with result and compares
 * bitmaps with sameAs. These tests therefore prove only that the output did or did not change, not
 * how.
 */
package com.solvenor.catcamera.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;
import com.solvenor.storyview.model.ShapeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import render.RenderHost;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyShapeTestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BodyShapeTestActivity shape;
    private Bitmap source;

    /** A photo with a line every 20 pixels, so that any warp shows. */
    private void start() throws Exception {
        Bitmap grid = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                // x % 20 < 3 draws three-pixel black lines at x 0 to 2, 20 to 22 and so on, and
                // likewise for y. Between the lines, x below 120 is red and the rest is blue.
                grid.setPixel(x, y, x % 20 < 3 || y % 20 < 3 ? Color.BLACK : x < 120 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "grid.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            grid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, BodyShapeTestActivity.class).putExtra("image_path", file.getPath());
        shape = Robolectric.buildActivity(BodyShapeTestActivity.class, intent).setup().get();
        // current becomes non-null once the photo is loaded. The idle after it lets the first
        // frame draw before source is captured.
        Device.waitUntil(() -> shape.current != null);
        Device.idle();
        source = result();
    }

    /**
     * glView hands the bitmap to a callback, and this polls until the callback has run. Every
     * comparison is therefore between two renders, never against the PNG.
     */
    private Bitmap result() throws Exception {
        AtomicReference<Bitmap> out = new AtomicReference<>();
        shape.glView.getResultBitmap(out::set);
        Device.waitUntil(() -> out.get() != null);
        return out.get();
    }

    /**
     * Waits until current is a different object, so that the new tool is in place before its
     * slider or shapes are used.
     */
    private void tool(int id) throws Exception {
        Object before = shape.current;
        shape.findViewById(id).performClick();
        Device.waitUntil(() -> shape.current != before);
        Device.idle();
    }

    /** Moves a shape of the overlay by dragging from its centre. */
    private void moveShape(ShapeData data, float dx, float dy) {
        // The centre is copied before dragging, so all points come from the shape's position
        // before the gesture.
        PointF c = new PointF(data.getCenter().x, data.getCenter().y);
        // Down at the centre, a move halfway, a move to the end and an up there. For dy of -60 the
        // y values run c.y, c.y - 30, c.y - 60, c.y - 60.
        Device.drag(shape.storyView, c.x, c.y, c.x + dx / 2, c.y + dy / 2, c.x + dx, c.y + dy, c.x + dx, c.y + dy);
    }

    /** Widens a circle of the overlay by dragging its right edge 40 px outwards. */
    private void widenShape(ShapeData data) {
        float width = data.getWidth();
        float edge = data.getCenter().x + width / 2;
        float y = data.getCenter().y;
        Device.drag(shape.storyView, edge, y, edge + 20, y, edge + 40, y, edge + 40, y);
        // Fails if the drag moved the shape instead of widening it.
        assertTrue(data.getWidth() > width);
    }

    /**
     * A drag from 60 to 120 px right of the viewport's left edge, at mid-height, warps the render.
     * Undo is polled until the render equals source, and redo brings back warped. Two more undos
     * go one past the start and raise the "Nothing to undo!" toast.
     */
    @Test
    public void theBrushWarpsRestoresAndStepsThroughItsStrokes() throws Exception {
        start();
        RenderHost.Viewport vp = shape.glView.getRenderViewport();
        // Points are offset by the viewport origin because the photo is drawn inside glView at vp,
        // not from its corner.
        float y = vp.y + vp.height / 2f;
        Device.drag(shape.glView, vp.x + 60, y, vp.x + 90, y, vp.x + 120, y, vp.x + 120, y);
        Bitmap warped = result();
        assertFalse(warped.sameAs(source));

        shape.findViewById(R.id.btn_undo).performClick();
        Device.waitUntil(() -> {
            try {
                return result().sameAs(source);
            } catch (Exception e) {
                return false;
            }
        });
        shape.findViewById(R.id.btn_redo).performClick();
        Device.idle();
        assertTrue(result().sameAs(warped));
        shape.findViewById(R.id.btn_undo).performClick();
        shape.findViewById(R.id.btn_undo).performClick();
        Device.waitUntil(() -> "Nothing to undo!".equals(ShadowToast.getTextOfLatestToast()));

        // Restore brings the warped part back toward the photo.
        shape.findViewById(R.id.btn_redo).performClick();
        shape.findViewById(R.id.btn_restore).performClick();
        // The restore stroke goes from 100 to 110 and back over the warped stretch, so the
        // brushing itself changes the picture, not any net travel.
        Device.drag(shape.glView, vp.x + 100, y, vp.x + 110, y, vp.x + 100, y, vp.x + 100, y);
        Bitmap restored = result();
        assertFalse(restored.sameAs(warped));
    }

    /**
     * With the chest tool, slider position 50 leaves the render equal to source. 100 and 0 each
     * change it, and in different ways.
     */
    @Test
    public void theChestSliderBloatsLeavesTheMiddleAsItIsAndPinchesOnTheOtherSide() throws Exception {
        start();
        tool(R.id.tool_chest);
        Device.slide(shape.seekBar, 50);
        assertTrue(result().sameAs(source));
        Device.slide(shape.seekBar, 100);
        Bitmap bloated = result();
        Device.slide(shape.seekBar, 0);
        Bitmap pinched = result();
        assertFalse(bloated.sameAs(source));
        assertFalse(pinched.sameAs(source));
        assertFalse(pinched.sameAs(bloated));
    }

    /**
     * The waist tool alone already changes the render, and moving its band 60 px up must change it
     * again.
     */
    @Test
    public void movingTheWaistBandMovesTheSlimming() throws Exception {
        start();
        tool(R.id.tool_waist);
        Bitmap before = result();
        assertFalse(before.sameAs(source));
        moveShape(shape.storyView.getWaistData(), 0, -60);
        assertFalse(result().sameAs(before));
    }

    /**
     * widenShape drags the circle's right edge 40 px outwards. The render must then differ from
     * the tool's first render.
     */
    @Test
    public void resizingTheFaceCircleChangesTheBloat() throws Exception {
        start();
        tool(R.id.tool_face);
        Bitmap before = result();
        widenShape(shape.storyView.getFaceData());
        assertFalse(result().sameAs(before));
    }

    @Test
    public void widerHipsWidenThePhoto() throws Exception {
        start();
        tool(R.id.tool_hip);
        Bitmap before = result();
        widenShape(shape.storyView.getHipData());
        assertFalse(result().sameAs(before));
    }

    @Test
    public void saveWritesTheShapedPhotoIntoTheGalleryAndOpensShare() throws Exception {
        Device.registerMediaStore();
        start();
        tool(R.id.tool_chest);
        shape.findViewById(R.id.save_button).performClick();
        Device.waitUntil(() -> Shadows.shadowOf(shape).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(shape).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("image_path").startsWith("content://media/"));
    }
}
