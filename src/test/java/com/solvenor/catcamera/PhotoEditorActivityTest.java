/*
 * Robolectric tests with native graphics cover the photo editor's tools. setUp() starts the local
 * content server, loads the sync defaults, registers the media store, writes a 200x120 red and
 * blue photo and opens the editor on it, waiting until editor.photo is set; tearDown() stops the
 * server. Tests use click() to press and idle, shownPhoto() to read the displayed bitmap and
 * waitForIcons() to wait for a sticker list to fill. They cover fit and brush, text and sticker
 * panels, overlay and filter, rotate, flip and crop, and saving with the back dialog.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.data.AppSettings;
import app.data.RemoteSync;
import host.ContentServer;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private Application app;
    private PhotoEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        RemoteSync.loadDefaults(app);
        Device.registerMediaStore();
        // The tests rely on (10,60) of this photo being red; after a quarter turn and a vertical
        // flip, (60,10) must read blue.
        String photo = Device.writeImage(app, "photo", 200, 120, Color.RED, Color.BLUE);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(101, "photo.png", photo, false));
        Intent intent = new Intent(app, PhotoEditorActivity.class).putParcelableArrayListExtra("list_image", images);
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // The photo loads after setup, and every test reads or changes it.
        Device.waitUntil(() -> editor.photo != null);
        Device.idle();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so the server started in setUp() is always
        // stopped.
        ContentServer.stop();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Device.idle();
    }

    private Bitmap shownPhoto() {
        // Assumes the photo view holds a BitmapDrawable; any other drawable makes the cast throw.
        return ((BitmapDrawable) editor.photoView.getDrawable()).getBitmap();
    }

    private void waitForIcons() throws Exception {
        Device.waitUntil(() -> {
            RecyclerView icons = editor.findViewById(R.id.rv_sticker_icons);
            // The list may not be inflated yet, or may still be empty while the icons load, so
            // both cases keep the wait going.
            return icons != null && icons.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void fitCropsThePhotoToTheAreaAndTheBrushPaintsUntilCleared() throws Exception {
        click(R.id.item_tool_fit);
        assertEquals(ImageView.ScaleType.CENTER_CROP, editor.photoView.getScaleType());

        click(R.id.item_tool_brush);
        // The pixel check below ties palette position 4 to the expected colour, so reordering the
        // palette breaks it.
        Device.pick(editor, R.id.rv_colors, 4);
        // The stroke runs along y = 100 from x = 40 to x = 160 and so crosses (100,100).
        Device.drag(editor.brushView, 40, 100, 100, 100, 160, 100, 160, 100);
        Bitmap layer = Bitmap.createBitmap(editor.brushView.getWidth(), editor.brushView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.brushView.draw(new Canvas(layer));
        assertEquals(Color.parseColor("#D50000"), layer.getPixel(100, 100));
        click(R.id.btn_clear);
        // Drawing onto the reused bitmap would not remove the earlier stroke, so it is emptied
        // first; otherwise the transparency check could not pass.
        layer.eraseColor(Color.TRANSPARENT);
        editor.brushView.draw(new Canvas(layer));
        assertEquals(Color.TRANSPARENT, layer.getPixel(100, 100));
    }

    @Test
    public void textStickerAndMakeUpPanelsPlaceTheirStickers() throws Exception {
        click(R.id.item_tool_text);
        // The text tool places a sticker with the default text straight away, with no further
        // input.
        TextSticker text = (TextSticker) editor.stickerView.getCurrentSticker();
        assertEquals(app.getString(R.string.default_text), text.getText());
        click(R.id.second_action);

        click(R.id.item_tool_sticker);
        waitForIcons();
        Device.pick(editor, R.id.rv_sticker_icons, 0);
        assertTrue(editor.stickerView.getCurrentSticker() instanceof DrawableSticker);
        // Kept so the make-up wait can tell that a new sticker replaced it.
        Object asset = editor.stickerView.getCurrentSticker();
        click(R.id.second_action);

        // The make-up stickers come from the storage's JSON and the content server.
        Device.waitUntil(() -> !AppSettings.getManMakeUpJson().isEmpty());
        click(R.id.item_tool_sticker_man);
        waitForIcons();
        Device.pick(editor, R.id.rv_sticker_icons, 0);
        // Loading the make-up sticker takes a while, so the test waits until the current sticker
        // is non-null and no longer the earlier one.
        Device.waitUntil(() -> editor.stickerView.getCurrentSticker() != asset && editor.stickerView.getCurrentSticker() != null);
    }

    @Test
    public void theOverlayLaysOverThePhotoAndTheFilterChangesIt() throws Exception {
        click(R.id.item_tool_overlay);
        Device.pick(editor, R.id.rv_overlays, 0);
        Device.waitUntil(() -> editor.overlayView.getDrawable() != null);
        // The overlay is drawn at alpha 180 out of 255, so the photo shows through it.
        assertEquals(180, editor.overlayView.getImageAlpha());
        click(R.id.second_action);

        assertEquals(Color.RED, shownPhoto().getPixel(10, 60));
        click(R.id.item_tool_filter);
        Device.pick(editor, R.id.rv_filters, 2);
        // The filter is applied in the background, so the test waits for the pixel to change
        // instead of checking it at once.
        Device.waitUntil(() -> shownPhoto().getPixel(10, 60) == Color.BLUE);
    }

    @Test
    public void transformTurnsFlipsAndCropsThePhoto() throws Exception {
        click(R.id.item_tool_transform);
        click(R.id.item_tool_rotate);
        // A quarter turn swaps the sides, so the 200x120 photo becomes 200 pixels high.
        assertEquals(200, editor.photo.getHeight());
        assertEquals(Color.RED, editor.photo.getPixel(60, 10));
        click(R.id.item_tool_flip_ver);
        assertEquals(Color.BLUE, editor.photo.getPixel(60, 10));

        click(R.id.item_tool_crop);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen gets the current photo as a file; reading (60,10) back as blue shows the
        // flip was saved before cropping.
        Bitmap cropping = android.graphics.BitmapFactory.decodeFile(crop.intent.getStringExtra("image_path"));
        assertEquals(Color.BLUE, cropping.getPixel(60, 10));
        String cropped = Device.writeImage(app, "cropped", 50, 50, Color.GREEN, Color.GREEN);
        // The reply points at a 50x50 green image, so the photo must become square and green once
        // the result is loaded.
        Shadows.shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop_file_path", cropped));
        Device.waitUntil(() -> editor.photo.getWidth() == editor.photo.getHeight() && editor.photo.getPixel(1, 1) == Color.GREEN);
    }

    @Test
    public void saveOpensShareWithTheGalleryItemAndBackAsksBeforeThat() throws Exception {
        editor.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button closes the dialog and keeps the editor open, so saving can follow.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Device.idle();

        click(R.id.save_button);
        Device.waitUntil(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved picture is passed on as a media store content URI, not as a file path.
        assertTrue(share.getStringExtra("image_path").startsWith("content://media/"));
        // After saving, back finishes straight away, with no dialog.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
