/*
 * Exercises the collage editor under Robolectric's native graphics, so drawing the puzzle view
 * into a bitmap yields real pixels that the tests read at fractions of its size. Each test writes
 * 200 by 200 images whose left and right halves have given colours and passes them as picker
 * models in the "list_image" extra. It waits until the bitmaps are loaded, then drives tool
 * buttons, list picks, taps and activity results and checks colours at chosen points. A local
 * content server and default remote settings are set up before each test and the server is stopped
 * after it, so downloads of backgrounds, filters and stickers have a source.
 */
package com.solvenor.catcamera.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.data.ColorPalette;
import app.data.RemoteSync;
import app.editor.panels.ToolType;
import host.ContentServer;
import puzzle.ShapeLayouts;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {
    private Application app;
    private ActivityController<CollageActivity> controller;
    private CollageActivity collage;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started here and stopped in tearDown, so the server's lifetime matches one test.
        ContentServer.start();
        RemoteSync.loadDefaults(app);
        Device.registerMediaStore();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    private String image(String name, int left, int right) throws Exception {
        // Always 200 by 200; left and right are the colours of the two halves, which the pixel
        // checks rely on, for example red at 0.4 and blue at 0.6 of the width.
        return Device.writeImage(app, name, 200, 200, left, right);
    }

    private static ArrayList<Image> images(String... paths) {
        ArrayList<Image> images = new ArrayList<>();
        for (String path : paths) {
            // Each path becomes a picker model named after its file, the type the activity reads
            // from the list extra.
            images.add(new Image(0, new File(path).getName(), path, false));
        }
        return images;
    }

    private void start(String... paths) throws Exception {
        Intent intent = new Intent(app, CollageActivity.class).putParcelableArrayListExtra("list_image", images(paths));
        controller = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        collage = controller.get();
        // setup() only runs the lifecycle and the bitmaps load afterwards, so the test waits for
        // both the loaded list and the hidden progress bar before reading any pixel, then settles
        // pending work with Device.idle.
        Device.waitUntil(() -> collage.bitmaps != null && collage.progressBar.getVisibility() == View.GONE);
        Device.idle();
    }

    private void click(int id) {
        collage.findViewById(id).performClick();
        // Idling after every click lets posted UI work finish before the next assertion.
        Device.idle();
    }

    private Bitmap render() {
        // The bitmap takes the view's current size, so this works only after layout has given the
        // view a width and height; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(collage.puzzleView.getWidth(), collage.puzzleView.getHeight(), Bitmap.Config.ARGB_8888);
        collage.puzzleView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at a fraction of the puzzle's width and height. */
    private int at(float x, float y) {
        Bitmap bitmap = render();
        // Fractions become pixels by truncation: on a 600-pixel-wide render, x = 1/6 reads column
        // 100 and x = 0.5 column 300. A fraction of 1 would land one past the last pixel and
        // throw.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    private void tapPuzzle(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one timestamp and position, so the view sees a tap with no
            // movement; the coordinates are fractions scaled to the view size, as in at().
            MotionEvent event = MotionEvent.obtain(now, now, action, x * collage.puzzleView.getWidth(), y * collage.puzzleView.getHeight(), 0);
            collage.puzzleView.dispatchTouchEvent(event);
            event.recycle();
        }
        Device.idle();
    }

    @Test
    public void oneImageSitsInAShapeOverItsBlurredCopyThatTheSlidersAndShapeColourChange() throws Exception {
        start(image("a", Color.RED, Color.BLUE));
        // A single picture gets a shape layout rather than a grid of pieces.
        assertTrue(collage.puzzleLayout instanceof ShapeLayouts.ShapeLayout);
        // The photo is sharp in the circle; the ring around it is white.
        assertEquals(Color.RED, at(0.4f, 0.5f));
        // The photo's left half is red and its right half blue, so these two points confirm it is
        // drawn unflipped inside the shape.
        assertEquals(Color.BLUE, at(0.6f, 0.5f));
        assertEquals(Color.WHITE, at(0.5f, 0.15f - 0.01f));

        collage.oneSizeSeekBar.setProgress(40);
        assertNotEquals(Color.WHITE, at(0.5f, 0.14f));
        // After the size change the point at 0.14 is no longer white while the point at 0.29 is;
        // the padding change below then brings white down to 0.22.
        assertEquals(Color.WHITE, at(0.5f, 0.3f - 0.01f));
        collage.shapePaddingSeekBar.setProgress(100);
        assertEquals(Color.WHITE, at(0.5f, 0.3f - 0.08f));

        click(R.id.tool_shape_color);
        Device.pick(collage, R.id.rv_colors, 4);
        // The fifth palette entry is expected to be #D50000, and the shape colour fills the same
        // point that the padding turned white.
        assertEquals(Color.parseColor("#D50000"), at(0.5f, 0.3f - 0.08f));
        // Shown again after another tool, the palette lists each colour once.
        click(R.id.second_action);
        click(R.id.tool_filter);
        click(R.id.second_action);
        click(R.id.tool_shape_color);
        // Comparing with the palette size catches a list that is appended to each time the panel
        // is shown again.
        assertEquals(ColorPalette.getColors().size(), ((RecyclerView) collage.findViewById(R.id.rv_colors)).getAdapter().getItemCount());
    }

    @Test
    public void threeImagesTakeTheFirstLayoutWhichLayoutBorderCornerAndFilterChange() throws Exception {
        start(image("a", Color.RED, Color.RED), image("b", Color.GREEN, Color.GREEN), image("c", Color.BLUE, Color.BLUE));
        // With three side-by-side columns, 1/6, 1/2 and 5/6 are the centres of the thirds, so each
        // point lands inside one picture.
        assertEquals(Color.RED, at(1 / 6f, 0.5f));
        assertEquals(Color.GREEN, at(0.5f, 0.5f));
        assertEquals(Color.BLUE, at(5 / 6f, 0.5f));

        // The second layout: one large picture on top of two; the photos stay in order.
        click(R.id.tool_layout);
        Device.pick(collage, R.id.rv_puzzle_layouts, 1);
        // The layout change reloads the pieces, so the wait checks both the hidden progress bar
        // and green in the lower-left quarter before the other quarters are read.
        Device.waitUntil(() -> collage.progressBar.getVisibility() == View.GONE && at(0.25f, 0.75f) == Color.GREEN);
        assertEquals(Color.RED, at(0.5f, 0.25f));
        assertEquals(Color.BLUE, at(0.75f, 0.75f));
        // second_action closes the panel and keeps its change; first_action, used in the overlay
        // test, discards instead.
        click(R.id.second_action);

        click(R.id.tool_border);
        // px is one pixel as a fraction of the width, so 10 * px is ten pixels below the
        // horizontal seam between the top picture and the lower two.
        float px = 1f / collage.puzzleView.getWidth();
        assertEquals(Color.GREEN, at(0.25f, 0.5f + 10 * px));
        ((SeekBar) collage.findViewById(R.id.seek_border)).setProgress(30);
        // A border of 30 is wide enough to cover that point with white.
        assertEquals(Color.WHITE, at(0.25f, 0.5f + 10 * px));
        click(R.id.second_action);

        click(R.id.tool_corner);
        // Twenty pixels in from the top-left corner lie inside the red piece while corners are
        // square; a corner value of 60 rounds them off and leaves white there.
        assertEquals(Color.RED, at(20 * px, 20 * px));
        ((SeekBar) collage.findViewById(R.id.seek_corner)).setProgress(60);
        assertEquals(Color.WHITE, at(20 * px, 20 * px));
        click(R.id.second_action);

        // The lookup table swaps red and blue in every piece.
        click(R.id.tool_filter);
        Device.pick(collage, R.id.rv_filters, 2);
        // Filter 2 swaps red and blue, so the lower-right blue piece turns red and the red top
        // piece turns blue.
        Device.waitUntil(() -> at(0.75f, 0.75f) == Color.RED);
        assertEquals(Color.BLUE, at(0.5f, 0.25f));
        click(R.id.second_action);

        // Recreated, the open layout panel still lists the layouts of three pictures.
        click(R.id.tool_layout);
        int layouts = ((RecyclerView) collage.findViewById(R.id.rv_puzzle_layouts)).getAdapter().getItemCount();
        // recreate() gives a new activity instance, so the field is reassigned and every later
        // lookup must go through it.
        collage = controller.recreate().get();
        // The panel's list is looked up again on the new instance and must reach the count taken
        // before recreation.
        Device.waitUntil(() -> collage.findViewById(R.id.rv_puzzle_layouts) != null
                && ((RecyclerView) collage.findViewById(R.id.rv_puzzle_layouts)).getAdapter().getItemCount() == layouts);
    }

    @Test
    public void aTappedPieceOpensToolsThatTurnFlipAndReplaceIt() throws Exception {
        String a = image("a", Color.RED, Color.BLUE);
        start(a, image("b", Color.GREEN, Color.GREEN), image("c", Color.BLUE, Color.BLUE));
        // No piece in hand: the effect tool does nothing.
        collage.onEffect();
        // Tapping the centre of the left third selects the first picture, and the screen switches
        // to its tools.
        tapPuzzle(1 / 6f, 0.5f);
        assertEquals(ToolType.TOOLS_TYPE, collage.currentMode);

        click(R.id.item_tool_image_rotate);
        // After the rotation, the photo's red-left and blue-right halves stand as red above blue
        // in that piece.
        assertEquals(Color.RED, at(1 / 6f, 0.3f));
        assertEquals(Color.BLUE, at(1 / 6f, 0.7f));
        click(R.id.item_tool_flip_ver);
        // A vertical flip then brings blue to the upper point.
        assertEquals(Color.BLUE, at(1 / 6f, 0.3f));

        ShadowActivity shadow = Shadows.shadowOf(collage);
        click(R.id.item_tool_effect);
        ShadowActivity.IntentForResult effect = shadow.getNextStartedActivityForResult();
        // The effect screen receives the path of the tapped piece's photo, the first one.
        assertEquals(a, effect.intent.getStringExtra("image_path"));
        String effected = image("effected", Color.YELLOW, Color.YELLOW);
        // The result carries the new file and a filter config; the piece must then show the yellow
        // file.
        shadow.receiveResult(effect.intent, Activity.RESULT_OK,
                new Intent().putExtra("effect_file", effected).putExtra("config_key", "@adjust saturation 0"));
        Device.waitUntil(() -> at(1 / 6f, 0.5f) == Color.YELLOW);

        // The effect's filter is kept for the piece, so a crop comes back grey (the yellow before it
        // and the cyan crop both differ in red and blue).
        click(R.id.item_tool_crop);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop_file_path", image("cropped", Color.CYAN, Color.CYAN)));
        // Grey has equal red and blue channels, while yellow (255, 255, 0) and cyan (0, 255, 255)
        // do not, so equality shows the saturation-0 filter was applied to the crop.
        Device.waitUntil(() -> Color.red(at(1 / 6f, 0.5f)) == Color.blue(at(1 / 6f, 0.5f)));

        click(R.id.item_tool_change_photo);
        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        String other = image("other", Color.MAGENTA, Color.MAGENTA);
        shadow.receiveResult(change.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images(other)));
        // A replaced photo updates the list of image paths at the tapped piece's index, 0.
        Device.waitUntil(() -> other.equals(collage.imagePaths.get(0)));
    }

    @Test
    public void theOverlayShowsAtItsAlphaAndOnlyCancellingItsOwnToolHidesIt() throws Exception {
        start(image("a", Color.RED, Color.RED), image("b", Color.GREEN, Color.GREEN));
        click(R.id.tool_overlay);
        Device.pick(collage, R.id.rv_overlays, 0);
        // The picked overlay arrives after a download, so the test waits for the overlay view to
        // hold a drawable.
        Device.waitUntil(() -> collage.filterImageView.getDrawable() != null);
        // 180 is the alpha the picked overlay is expected to show at.
        assertEquals(180, collage.filterImageView.getImageAlpha());
        click(R.id.second_action);

        click(R.id.tool_filter);
        click(R.id.first_action);
        // Cancelling the filter tool leaves the overlay as it was.
        assertEquals(180, collage.filterImageView.getImageAlpha());
        click(R.id.tool_overlay);
        click(R.id.first_action);
        // Only cancelling the overlay tool clears it, by setting the alpha to 0.
        assertEquals(0, collage.filterImageView.getImageAlpha());
    }

    @Test
    public void theBackgroundOfOneImageTakesAPictureAColourTheBlurAndAReset() throws Exception {
        start(image("a", Color.RED, Color.BLUE));
        click(R.id.tool_background);
        Device.pick(collage, R.id.rv_backgrounds, 0);
        // The sky picture of the content server, over the whole square behind the shape.
        Device.waitUntil(() -> Color.blue(at(0.05f, 0.05f)) > 200 && Color.red(at(0.05f, 0.05f)) < 200);

        Device.pick(collage, R.id.rv_colors, 4);
        // A colour pick then replaces the picture, with the same fifth palette entry as in the
        // shape test.
        assertEquals(Color.parseColor("#D50000"), at(0.05f, 0.05f));

        click(R.id.img_blurred);
        // The blurred option puts a copy of the photo behind it; the corner point lies in its red
        // left half.
        assertEquals(Color.RED, at(0.05f, 0.05f));
        // Less blur: near the middle line the halves mix less.
        int before = at(0.48f, 0.05f);
        // Sliding to 10 gives a level of 0.1, checked within 0.02; with less blur, the point at
        // 0.48 next to the red-blue seam takes more red.
        Device.slide(collage.findViewById(R.id.seek_blur), 10);
        assertEquals(0.1f, collage.blurLevel, 0.02f);
        assertTrue(Color.red(at(0.48f, 0.05f)) > Color.red(before));

        // A flip of the front picture leaves the background's blur a picture to start from.
        click(R.id.second_action);
        // Tapping the centre selects the single piece so its flip tool can be reached.
        tapPuzzle(0.5f, 0.5f);
        click(R.id.item_tool_flip_hor);
        click(R.id.second_action);
        click(R.id.tool_background);
        Device.slide(collage.findViewById(R.id.seek_blur), 50);
        // Sliding again after the flip must still change the level, here to 0.5 from 50.
        assertEquals(0.5f, collage.blurLevel, 0.02f);
    }

    @Test
    public void textAndStickerToolsAddTheirStickers() throws Exception {
        start(image("a", Color.RED, Color.RED), image("b", Color.GREEN, Color.GREEN));
        click(R.id.tool_text);
        // The text tool adds a text sticker at once and makes it the current sticker.
        TextSticker text = (TextSticker) collage.stickerView.getCurrentSticker();
        assertEquals(app.getString(R.string.add_text_here), text.getText());
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), text.getTextColor());
        click(R.id.second_action);

        click(R.id.tool_sticker);
        // The sticker icons fill in after the panel opens, so the test waits for a non-empty list
        // before picking.
        Device.waitUntil(() -> collage.findViewById(R.id.rv_sticker_icons) != null
                && ((RecyclerView) collage.findViewById(R.id.rv_sticker_icons)).getAdapter().getItemCount() > 0);
        Device.pick(collage, R.id.rv_sticker_icons, 0);
        assertTrue(collage.stickerView.getCurrentSticker() instanceof DrawableSticker);
    }

    @Test
    public void saveWritesTheCollageIntoTheGalleryAndBackAsksFirst() throws Exception {
        start(image("a", Color.RED, Color.RED), image("b", Color.GREEN, Color.GREEN));
        collage.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back with work on screen asks first; the neutral button is expected to close the dialog
        // and keep the screen open for the save below.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Device.idle();

        Shadows.shadowOf(collage).clickMenuItem(R.id.itemSave);
        // Saving finishes later, so the test waits until a started activity is recorded before
        // reading it.
        Device.waitUntil(() -> Shadows.shadowOf(collage).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets a media-store uri for the saved collage, not a file path.
        assertTrue(share.getStringExtra("image_path").startsWith("content://media/"));
        collage.onBackPressed();
        // After the save, back leaves the screen with no dialog to answer.
        assertTrue(collage.isFinishing());
    }
}
