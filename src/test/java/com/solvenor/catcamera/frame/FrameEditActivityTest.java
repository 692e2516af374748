/*
 * Tests the frame catalogue and the frame editor together under Robolectric's native graphics,
 * with a local content server, default remote settings and a 200 by 120 photo whose left half is
 * red and right half blue. The editor is built from the intent the catalogue starts when its first
 * frame is picked, and waits until the frame image has downloaded. Pickers, crop and effect
 * screens are never run: the test takes each intent the editor started for a result and answers it
 * with receiveResult. The tests then check the placed card's bitmap, the panels' image views and
 * fields, sharing, saving and leaving.
 */
package com.solvenor.catcamera.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.tabs.TabLayout;
import com.prineto.android.collageviews.CardView;
import com.solvenor.catcamera.R;
import com.solvenor.catcamera.ShareActivity;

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
import java.nio.file.Files;
import java.util.ArrayList;

import app.data.RemoteSync;
import host.ContentServer;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditActivityTest {
    private Application app;
    private FrameEditActivity edit;
    private ShadowActivity shadow;
    private String photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        RemoteSync.loadDefaults(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        photo = Device.writeImage(app, "photo", 200, 120, Color.RED, Color.BLUE);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    /** Opens the catalogue and picks its first frame, as the user does. */
    private ShadowActivity.IntentForResult pickFirstFrame(FramesActivity frames) throws InterruptedException {
        TabLayout tabs = frames.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // The catalogue is expected to show two tabs, the first titled "Love"; the pick comes from
        // the first tab's list.
        assertEquals("Love", tabs.getTabAt(0).getText());
        Device.pick(frames, R.id.rv_frames, 0);
        // The catalogue starts the editor for a result, so its intent is read from the recorded
        // for-result starts.
        return Shadows.shadowOf(frames).getNextStartedActivityForResult();
    }

    private void openEditor() throws Exception {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        Device.idle();
        // Robolectric does not launch started activities by itself, so the editor is built by hand
        // from the catalogue's intent.
        edit = Robolectric.buildActivity(FrameEditActivity.class, pickFirstFrame(frames).intent).setup().get();
        shadow = Shadows.shadowOf(edit);
        Device.idle();
        // The frame picture downloads after setup, so the editor is used only once its image view
        // holds a drawable.
        Device.waitUntil(() -> edit.frameImageView.getDrawable() != null);
    }

    private static ArrayList<Image> images(String path) {
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(0, "image", path, false));
        return images;
    }

    /** Answers the picker the screen opened with one picture. */
    private void answerPicker(String path) {
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Every picker this editor opens in these tests, for the photo, a replacement or a
        // background, is expected with request code 2000.
        assertEquals(2000, picker.requestCode);
        // Reading the next intent consumes it, so each click that opens a picker must be answered
        // once, in order.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images(path)));
    }

    private void openEditorWithPhoto() throws Exception {
        openEditor();
        click(R.id.btnAdd);
        answerPicker(photo);
        // Placing the picked photo takes time, and hasImage marks the point when it is done.
        Device.waitUntil(() -> edit.hasImage);
        Device.idle();
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        Device.idle();
    }

    private CardView card() {
        // The placed photo is the collage view's first child.
        return (CardView) edit.collageView.getChildAt(0);
    }

    private static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel: on a 60 by 60 bitmap, (30, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void theCatalogueOpensTheEditorWhichDownloadsTheFrameAndUnlocksIt() throws Exception {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        Device.idle();
        ShadowActivity.IntentForResult started = pickFirstFrame(frames);
        // The catalogue opens the editor with request code 1003 and passes the frame as a
        // parcelable under frame_key.
        assertEquals(1003, started.requestCode);
        assertNotNull(started.intent.getParcelableExtra("frame_key"));
        edit = Robolectric.buildActivity(FrameEditActivity.class, started.intent).setup().get();
        Device.idle();
        Device.waitUntil(() -> edit.frameImageView.getDrawable() != null);

        edit.onBackPressed();
        // The editor's own result code is delivered to the catalogue, as Android would after the
        // editor finishes; the intent only identifies the request.
        Shadows.shadowOf(frames).receiveResult(started.intent, Shadows.shadowOf(edit).getResultCode(), null);
        Device.idle();
        RecyclerView list = frames.findViewById(R.id.rv_frames);
        Device.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Once the editor has returned, the first frame's lock icon is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void aPickedPhotoGoesUnderTheFrameAndItsToolsChangeIt() throws Exception {
        openEditorWithPhoto();
        // Pixel (2, 2) lies in the red left half; a horizontal flip moves the blue half there.
        assertEquals(Color.RED, card().getBitmap().getPixel(2, 2));
        click(R.id.item_tool_flip_hor);
        assertEquals(Color.BLUE, card().getBitmap().getPixel(2, 2));

        click(R.id.item_tool_crop);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Crop starts from the picked photo's file path.
        assertEquals(photo, crop.intent.getStringExtra("image_path"));
        String cropped = Device.writeImage(app, "cropped", 60, 60, Color.YELLOW, Color.YELLOW);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop_file_path", cropped));
        Device.waitUntil(() -> centre(card().getBitmap()) == Color.YELLOW);

        click(R.id.item_tool_effect);
        ShadowActivity.IntentForResult effect = shadow.getNextStartedActivityForResult();
        // The effect screen gets the cropped file, so each tool works on the previous tool's
        // output.
        assertEquals(cropped, effect.intent.getStringExtra("image_path"));
        String effected = Device.writeImage(app, "effected", 60, 60, Color.CYAN, Color.CYAN);
        shadow.receiveResult(effect.intent, Activity.RESULT_OK, new Intent().putExtra("effect_file", effected));
        Device.waitUntil(() -> centre(card().getBitmap()) == Color.CYAN);

        click(R.id.item_tool_change_photo);
        answerPicker(Device.writeImage(app, "other", 80, 80, Color.GREEN, Color.GREEN));
        // A replacement photo goes through the same picker request code and replaces the card's
        // bitmap.
        Device.waitUntil(() -> centre(card().getBitmap()) == Color.GREEN);
    }

    @Test
    public void aBackgroundPictureLeavesThePhotoForCropAndEffect() throws Exception {
        openEditorWithPhoto();
        click(R.id.tool_background);
        click(R.id.btn_background_image);
        // This pick fills the background view rather than the card.
        answerPicker(Device.writeImage(app, "background", 80, 80, Color.GREEN, Color.GREEN));
        Device.waitUntil(() -> edit.backgroundImageView.getDrawable() != null);

        click(R.id.second_action);
        // Closing the background panel does not bring back the photo tools, so the test shows them
        // directly.
        edit.showToolsFragment();
        Device.idle();
        click(R.id.item_tool_crop);
        // Crop and effect still receive the photo, not the background picture.
        assertEquals(photo, shadow.getNextStartedActivityForResult().intent.getStringExtra("image_path"));
        click(R.id.item_tool_effect);
        assertEquals(photo, shadow.getNextStartedActivityForResult().intent.getStringExtra("image_path"));

        // A background pick that is cancelled leaves the next pick for the photo.
        click(R.id.tool_background);
        click(R.id.btn_background_image);
        // The background pick is answered as cancelled, with no data intent.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(R.id.second_action);
        edit.showToolsFragment();
        Device.idle();
        click(R.id.item_tool_change_photo);
        answerPicker(Device.writeImage(app, "other", 80, 80, Color.MAGENTA, Color.MAGENTA));
        Device.waitUntil(() -> centre(card().getBitmap()) == Color.MAGENTA);
    }

    @Test
    public void aPhotoThatCannotBeReadBringsBackTheAddButtonWithAMessage() throws Exception {
        openEditor();
        File broken = new File(app.getCacheDir(), "broken.png");
        // Bytes that are not an image make the photo fail to decode after the picker answers.
        Files.write(broken.toPath(), "not an image".getBytes());
        click(R.id.btnAdd);
        answerPicker(broken.getPath());
        Device.waitUntil(() -> edit.findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, edit.collageView.getVisibility());
        // The failure brings back the add button, keeps the collage view shown and shows the
        // crop-loading error message.
        assertEquals(app.getString(R.string.error_loading_crop_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelsSetTheFrameOpacityTheOverlayAndTheBackgroundAndDiscardUndoesThem() throws Exception {
        openEditorWithPhoto();
        click(R.id.second_action);
        click(R.id.tool_photo_frames);
        ((SeekBar) edit.findViewById(R.id.seek_bar_opacity)).setProgress(100);
        // An opacity of 100 sets the frame image's alpha to 100.
        assertEquals(100, edit.frameImageView.getImageAlpha());

        click(R.id.tool_filter);
        Device.pick(edit, R.id.rv_overlays, 0);
        Device.waitUntil(() -> edit.filterImageView.getDrawable() != null);
        ((SeekBar) edit.findViewById(R.id.seek_overlay_alpha)).setProgress(200);
        assertEquals(200, edit.filterImageView.getImageAlpha());
        click(R.id.first_action);
        // first_action discards the overlay, dropping its alpha to 0.
        assertEquals(0, edit.filterImageView.getImageAlpha());

        click(R.id.tool_background);
        Device.pick(edit, R.id.rv_colors, 4);
        assertEquals(Color.parseColor("#D50000"), ((ColorDrawable) edit.backgroundImageView.getBackground()).getColor());
        click(R.id.first_action);
        // Discarding the colour restores the white background.
        assertEquals(Color.WHITE, ((ColorDrawable) edit.backgroundImageView.getBackground()).getColor());
        click(R.id.tool_background);
        Device.pick(edit, R.id.rv_colors, 4);
        click(R.id.second_action);
        // Only a pick confirmed with second_action stores the colour string in backgroundColor.
        assertEquals("#D50000", edit.backgroundColor);
    }

    @Test
    public void shareSendsTheRenderedPhotoAndSaveOpensShareFromTheGallery() throws Exception {
        openEditorWithPhoto();
        click(R.id.second_action);
        // The picker opened for the photo is still in the list of started screens.
        while (shadow.getNextStartedActivity() != null) {
        }
        // getNextStartedActivity removes one intent per call, so the empty loop above drains the
        // earlier ones until null and the chooser read below is the share's own.
        click(R.id.tool_share);
        // Sharing renders first, so the test peeks without consuming until something has been
        // started.
        Device.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadow.clickMenuItem(R.id.itemSave);
        Device.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Saving writes to the media store and opens the share screen with that content uri.
        assertTrue(share.getStringExtra("image_path").startsWith("content://media/"));
    }

    @Test
    public void backAsksBeforeLeavingAPlacedPhotoAndDiscardLeaves() throws Exception {
        openEditorWithPhoto();
        click(R.id.second_action);
        // With a placed photo, back shows a dialog instead of finishing.
        edit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the discard choice and finishes the editor.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(edit.isFinishing());
    }
}
