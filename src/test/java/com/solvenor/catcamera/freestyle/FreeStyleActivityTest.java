/*
 * Drives FreeStyleActivity, the collage editor, under Robolectric with native graphics, the way a
 * user would: taps, clicks, list picks, slider changes and back presses. Each test writes its own
 * two-colour PNG pictures into the cache directory and starts the activity with their paths. It
 * then waits until the collage holds one card per path before it acts. After every input the
 * helpers run the main looper, so that layout, drawing and posted work finish. Device.waitUntil
 * polls while pictures load or are processed in the background. Results are read from the
 * activity's fields, card bitmap pixels, intents started for result, dialogs and toasts.
 */
package com.solvenor.catcamera.freestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.prineto.android.collageviews.CardView;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.data.RemoteSync;
import app.editor.panels.ToolType;
import host.ContentServer;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleActivityTest {
    private Application app;
    /**
     * Set by start at the top of each test and null before that, so every helper below that reads
     * it needs start to run first.
     */
    private FreeStyleActivity fs;

    /**
     * Runs before each test. The content server started here is stopped again in tearDown, so no
     * test inherits another's server. The fake MediaStore provider is registered so that saving to
     * the gallery resolves through the content resolver.
     */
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

    /**
     * Returns the path of a width by height PNG whose left half is left and right half is right.
     * For example, ("a", 200, 120, RED, BLUE) gives red from x 0 to 99 and blue from 100 to 199.
     */
    private String image(String name, int width, int height, int left, int right) throws Exception {
        return Device.writeImage(app, name, width, height, left, right);
    }

    /**
     * Keeps the given order and keeps repeats. Several cards can therefore come from one file,
     * which the add-more and border tests rely on.
     */
    private static ArrayList<Image> images(String... paths) {
        ArrayList<Image> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new Image(0, new File(path).getName(), path, false));
        }
        return images;
    }

    /**
     * Passes the paths under "list_image" and runs the activity through setup. Cards appear only
     * after their pictures load, so it waits for one card per path (about 10 s at most). It then
     * idles once more so the cards are laid out before a test touches them.
     */
    private void start(String... paths) throws Exception {
        Intent intent = new Intent(app, FreeStyleActivity.class).putParcelableArrayListExtra("list_image", images(paths));
        fs = Robolectric.buildActivity(FreeStyleActivity.class, intent).setup().get();
        Device.waitUntil(() -> fs.collageView.getCount() == paths.length);
        idle();
    }

    private static void idle() {
        Device.idle();
    }

    /**
     * A down and an up at the same point and time, in the view's own coordinates, with no move
     * between them. The view therefore sees a tap rather than a drag. The idle lets click handling
     * posted to the looper run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /**
     * Throws a NullPointerException if the id is not in the current layout, for example a panel's
     * button before that panel is open.
     */
    private void click(int id) {
        fs.findViewById(id).performClick();
        idle();
    }

    private void pick(int listId, int position) throws InterruptedException {
        Device.pick(fs, listId, position);
    }

    /**
     * Selecting the position marks that child isSelected, and the loop keeps the last marked
     * child, with child 0 as the fallback. The selection is cleared afterwards, so a lookup leaves
     * nothing selected.
     */
    private CardView card(int position) {
        fs.collageView.setSelectedPosition(position);
        CardView card = (CardView) fs.collageView.getChildAt(0);
        for (int i = 0; i < fs.collageView.getChildCount(); i++) {
            CardView child = (CardView) fs.collageView.getChildAt(i);
            if (child.isSelected) {
                card = child;
            }
        }
        fs.collageView.clearSelection();
        return card;
    }

    /**
     * For a 100x100 bitmap this reads (50, 50). Since column width / 2 is the first column of the
     * right half, the colour returned is the picture's right colour.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * A ClassCastException here means the most recent dialog was not an AlertDialog.
     */
    private static AlertDialog openDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A button of the open dialog; the dialog hands the click on through the main looper. */
    private static void press(int which) {
        openDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Picture a is 200x120, red on the left and blue on the right. A horizontal flip therefore
     * makes pixel (2, 2) blue, and one rotation makes the bitmap taller than it is wide. The
     * filter entry is set before the tap so that the to-top step can check it travels with the
     * card.
     */
    @Test
    public void aTouchedCardOpensItsToolsWhichFlipTurnStackAndDeleteIt() throws Exception {
        start(image("a", 200, 120, Color.RED, Color.BLUE), image("b", 100, 100, Color.GREEN, Color.GREEN));
        CardView card = card(0);
        fs.filterConfigs.set(0, "@adjust saturation 0");
        // (20, 20) lies inside the first card. The tap opens the tools panel and selects position
        // 0.
        tap(card, 20, 20);
        assertEquals(ToolType.TOOLS_TYPE, fs.toolType);
        assertEquals(0, fs.collageView.getSelectedPosition());

        click(R.id.item_tool_flip_hor);
        assertEquals(Color.BLUE, card.getBitmap().getPixel(2, 2));
        click(R.id.item_tool_image_rotate);
        assertTrue(card.getBitmap().getHeight() > card.getBitmap().getWidth());

        // To top moves the card's entries with it, its filter included.
        String path = fs.imagePaths.get(0);
        click(R.id.item_tool_to_top);
        // With two cards, "to top" moves card 0 to the last index, 1, and the selection follows
        // it.
        assertEquals(1, fs.collageView.getSelectedPosition());
        assertEquals(path, fs.imagePaths.get(1));
        assertEquals("@adjust saturation 0", fs.filterConfigs.get(1));

        // The delete anchor is drawn in the selected card's top-left corner.
        card.draw(new Canvas(Bitmap.createBitmap(Math.max(1, card.getWidth()), Math.max(1, card.getHeight()), Bitmap.Config.ARGB_8888)));
        // Deleting must keep three lists in step: the collage, imagePaths and filterConfigs each
        // drop from two entries to one.
        tap(card, 48, 48);
        assertEquals(1, fs.collageView.getCount());
        assertEquals(1, fs.imagePaths.size());
        assertEquals(1, fs.filterConfigs.size());
    }

    /**
     * Crop, effect and replace each start an activity for result. The test answers each with
     * receiveResult and a new single-colour picture. The card changes only after a delay, so its
     * centre pixel is polled.
     */
    @Test
    public void cropEffectAndReplaceResultsChangeTheSelectedCard() throws Exception {
        start(image("a", 100, 100, Color.RED, Color.RED), image("b", 100, 100, Color.GREEN, Color.GREEN));
        CardView card = card(0);
        tap(card, 20, 20);
        ShadowActivity shadow = Shadows.shadowOf(fs);

        click(R.id.item_tool_crop);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(fs.imagePaths.get(0), crop.intent.getStringExtra("image_path"));
        String cropped = image("cropped", 60, 60, Color.YELLOW, Color.YELLOW);
        // The crop answer comes back under "crop_file_path". Once it is handled, editedPaths[0]
        // holds that file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop_file_path", cropped));
        Device.waitUntil(() -> centre(card.getBitmap()) == Color.YELLOW);
        assertEquals(cropped, fs.editedPaths.get(0));

        // An effect builds on the edited picture and then stands for it.
        click(R.id.item_tool_effect);
        ShadowActivity.IntentForResult effect = shadow.getNextStartedActivityForResult();
        // The effect editor is handed the cropped file, not the original path, which shows that
        // edits chain.
        assertEquals(cropped, effect.intent.getStringExtra("image_path"));
        String effected = image("effected", 60, 60, Color.CYAN, Color.CYAN);
        shadow.receiveResult(effect.intent, Activity.RESULT_OK,
                new Intent().putExtra("effect_file", effected).putExtra("config_key", "@adjust saturation 0"));
        Device.waitUntil(() -> centre(card.getBitmap()) == Color.CYAN);
        assertEquals(effected, fs.editedPaths.get(0));
        assertEquals("@adjust saturation 0", fs.filterConfigs.get(0));

        click(R.id.item_tool_change_photo);
        ShadowActivity.IntentForResult replace = shadow.getNextStartedActivityForResult();
        // The default of 0 passed to getIntExtra would show up if the picker were opened without
        // the "type" extra of 1.
        assertEquals(1, replace.intent.getIntExtra("type", 0));
        String other = image("other", 80, 80, Color.MAGENTA, Color.MAGENTA);
        shadow.receiveResult(replace.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images(other)));
        // The check is that the centre pixel leaves cyan. imagePaths[0] then takes the new path.
        Device.waitUntil(() -> centre(card.getBitmap()) != Color.CYAN);
        assertEquals(other, fs.imagePaths.get(0));
    }

    /**
     * Two cards are open, so the picker's "limit" is 9 - 2 = 7. Accepting seven paths brings the
     * collage to exactly nine. After that, add-more shows the limit toast instead of opening a
     * picker.
     */
    @Test
    public void addMoreAddsPickedPhotosOpensAgainAfterACancelAndRefusesPastNine() throws Exception {
        String a = image("a", 80, 80, Color.RED, Color.RED);
        start(a, a);
        ShadowActivity shadow = Shadows.shadowOf(fs);
        click(R.id.item_tool_add_more);
        ShadowActivity.IntentForResult first = shadow.getNextStartedActivityForResult();
        assertEquals(7, first.intent.getIntExtra("limit", 0));
        // A cancel with null data must not block the next add-more, which the second click checks
        // by expecting a new started intent.
        shadow.receiveResult(first.intent, Activity.RESULT_CANCELED, null);

        click(R.id.item_tool_add_more);
        ShadowActivity.IntentForResult second = shadow.getNextStartedActivityForResult();
        assertNotNull(second);
        shadow.receiveResult(second.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images(a, a, a, a, a, a, a)));
        Device.waitUntil(() -> fs.collageView.getCount() == 9);

        click(R.id.item_tool_add_more);
        assertEquals(app.getString(R.string.limit_9_image_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratioOneToOneMakesTheCanvasSquare() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        click(R.id.item_tool_ratio);
        // The test treats position 1 of the ratio list as the 1:1 entry. The extra idle lets the
        // container lay out again before its size is read.
        pick(R.id.rv_ratios, 1);
        idle();
        assertEquals(fs.previewContainer.getWidth(), fs.previewContainer.getHeight());
    }

    /**
     * The overlay picture arrives asynchronously and starts at image alpha 180. The alpha slider
     * sets the alpha directly, so 60 gives 60. Clear sets it to 0.
     */
    @Test
    public void overlayDownloadsShowsAtTheSliderAlphaAndClears() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        click(R.id.item_tool_overlay);
        pick(R.id.rv_overlays, 1);
        Device.waitUntil(() -> fs.overlayView.getDrawable() != null);
        assertEquals(180, fs.overlayView.getImageAlpha());
        ((SeekBar) fs.findViewById(R.id.seek_overlay_alpha)).setProgress(60);
        assertEquals(60, fs.overlayView.getImageAlpha());
        click(R.id.btn_clear_overlay);
        assertEquals(0, fs.overlayView.getImageAlpha());
    }

    @Test
    public void backgroundTakesADownloadedPictureThenAPaletteColour() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        click(R.id.item_tool_background);
        pick(R.id.rv_backgrounds, 0);
        Device.waitUntil(() -> fs.backgroundView.getDrawable() != null);
        // Glide may still finish the picture's request.
        Thread.sleep(500);
        // The wait and idle run before the colour pick so that a late picture completion cannot
        // overwrite the colour.
        idle();

        // Palette entry 4 replaces the picture: the BitmapDrawable's bitmap becomes null and the
        // view background becomes #D50000.
        pick(R.id.rv_colors, 4);
        assertEquals(null, ((BitmapDrawable) fs.backgroundView.getDrawable()).getBitmap());
        assertEquals(Color.parseColor("#D50000"), ((ColorDrawable) fs.backgroundView.getBackground()).getColor());
        // Back closes the panel and leaves the editor open.
        fs.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(ToolType.UNKNOWN, fs.toolType);
        // The latest dialog is not an AlertDialog, so back asked nothing and only reset toolType.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));
    }

    /**
     * Both cards come from one file. Width 20 from the slider and palette entry 4 must reach each
     * card. card(i) reads them back and clears the selection after each read.
     */
    @Test
    public void borderWidthAndColourReachEveryCard() throws Exception {
        String a = image("a", 80, 80, Color.RED, Color.RED);
        start(a, a);
        click(R.id.item_tool_border);
        ((SeekBar) fs.findViewById(R.id.seek_border_width)).setProgress(20);
        pick(R.id.rv_colors, 4);
        for (int i = 0; i < 2; i++) {
            assertEquals(20f, card(i).borderWidth, 0f);
            assertEquals(Color.parseColor("#D50000"), card(i).borderColor);
        }
    }

    @Test
    public void stickerPanelAddsAnAssetStickerAndADownloadedOne() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        click(R.id.item_tool_sticker);
        // The categories fill asynchronously, and this test expects three of them.
        Device.waitUntil(() -> ((RecyclerView) fs.findViewById(R.id.rv_sticker_categories)).getAdapter().getItemCount() == 3);
        pick(R.id.rv_sticker_icons, 0);
        assertNotNull(fs.stickerView.getCurrentSticker());
        Object asset = fs.stickerView.getCurrentSticker();

        // Icon 0 of category 2 arrives later than the asset icon did. The test therefore waits for
        // a different current sticker object instead of asserting at once.
        pick(R.id.rv_sticker_categories, 2);
        pick(R.id.rv_sticker_icons, 0);
        Device.waitUntil(() -> fs.stickerView.getCurrentSticker() != asset);
    }

    @Test
    public void textPanelEditsItsTextSticker() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        click(R.id.item_tool_text);
        TextSticker sticker = (TextSticker) fs.stickerView.getCurrentSticker();
        assertEquals(app.getString(R.string.default_text), sticker.getText());

        ((EditText) fs.findViewById(R.id.edit_text)).setText("Hello");
        click(R.id.btn_bold);
        click(R.id.btn_italic);
        assertEquals("Hello", sticker.getText());
        assertTrue((sticker.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0);
        assertEquals(android.graphics.Typeface.ITALIC, sticker.getTypefaceStyle());

        // The font change is checked by comparing renders before and after choosing the first of
        // the two listed fonts and confirming.
        Bitmap before = render(sticker);
        click(R.id.btn_font);
        assertEquals(2, openDialog().getListView().getAdapter().getCount());
        openDialog().getListView().performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(!render(sticker).sameAs(before));
    }

    /**
     * Draws onto a new transparent 400x400 bitmap, so two renders can be compared with sameAs.
     */
    private static Bitmap render(TextSticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Filter 2 turns both red cards blue at the centre pixel. Tapping the middle of the intensity
     * slider then sets roughly half strength. The result must mix red and blue, so both channels
     * lie above 60 and neither colour wins alone.
     */
    @Test
    public void filterChangesEveryCardAndItsIntensityChangesTheResult() throws Exception {
        String a = image("a", 80, 80, Color.RED, Color.RED);
        start(a, a);
        click(R.id.item_tool_filter);
        pick(R.id.rv_filters, 2);
        // card() moves the selection that a running pass writes to, so it is read only between passes.
        Device.waitUntil(() -> fs.canProcessNext && centre(card(1).getBitmap()) == Color.BLUE);
        assertEquals(Color.BLUE, centre(card(0).getBitmap()));

        SeekBar intensity = fs.findViewById(R.id.seek_intensity);
        tap(intensity, intensity.getWidth() / 2f, intensity.getHeight() / 2f);
        Device.waitUntil(() -> fs.canProcessNext);
        int mixed = centre(card(0).getBitmap());
        assertTrue(Color.red(mixed) > 60 && Color.blue(mixed) > 60);
    }

    @Test
    public void shareSavesTheCanvasIntoTheGalleryAndOpensShare() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        Shadows.shadowOf(fs).clickMenuItem(R.id.action_share);
        Device.waitUntil(() -> Shadows.shadowOf(fs).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(fs).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("image_path").startsWith("content://media/"));
        // Once saved, leaving does not ask.
        fs.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(fs.isFinishing());
    }

    /**
     * Back with unsaved work shows a three-button dialog. Neutral keeps the editor open, positive
     * saves and leads to a started activity, and negative leaves without saving. showExitConfirm
     * is set to true before the third back so that the dialog appears again after the save.
     */
    @Test
    public void backWithoutSavingAsksAndEachButtonDoesItsPart() throws Exception {
        start(image("a", 80, 80, Color.RED, Color.RED));
        fs.getOnBackPressedDispatcher().onBackPressed();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(!fs.isFinishing());

        fs.getOnBackPressedDispatcher().onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        Device.waitUntil(() -> Shadows.shadowOf(fs).peekNextStartedActivity() != null);

        fs.showExitConfirm = true;
        fs.getOnBackPressedDispatcher().onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(fs.isFinishing());
    }
}
