/*
 * Under Robolectric, launching the splash screen is checked to replace each stored remote list
 * with the matching node of the stub database file, and the cat-face sticker category is checked
 * to be built from bundled assets.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elrelin.photoglittereffects.ui.splash.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvenor.catcamera.App;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import testutil.Device;

/**
 * Robolectric runs the manifest's application class, so its onCreate has run before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theSplashStoresEachRemoteListFromTheDatabase() throws Exception {
        // Stored lists that are not the remote ones, and that loadDefaults keeps.
        AppSettings.setBackgroundJson("[]");
        AppSettings.setFilterJson("[]");
        AppSettings.setFrameJson("[]");
        AppSettings.setOverlayJson("[]");
        AppSettings.setStickerJson("[]");
        // Maps each top-level key of the database JSON to the getter of the setting it should land
        // in; the "newstickers" node feeds the sticker list.
        Map<String, Supplier<String>> stored = Map.of("backgrounds", AppSettings::getBackgroundJson,
                "filters", AppSettings::getFilterJson, "frames", AppSettings::getFrameJson,
                "overlays", AppSettings::getOverlayJson, "newstickers", AppSettings::getStickerJson);
        JsonObject remote;
        // The expected values are read from the stub file, relative to the test's working
        // directory.
        try (Reader reader = new FileReader("stubs/remote/database.json")) {
            remote = JsonParser.parseReader(reader).getAsJsonObject();
        }

        // setup creates, starts and resumes the splash; its storing is not done when setup
        // returns, so the test polls.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Parsed JSON trees are compared instead of strings, so spacing differences do not matter;
        // the wait ends only when all five settings match at once.
        Device.waitUntil(() -> stored.entrySet().stream()
                .allMatch(node -> JsonParser.parseString(node.getValue().get()).equals(remote.get(node.getKey()))));
    }

    @Test
    public void catFaceCategoryComesFromTheAssets() {
        StickerCategory category = StickerLoader.createCatFaceCategory(App.getInstance());
        assertEquals("Cat Face", category.getName());
        assertNotNull(category.getDrawable());
        List<StickerIcon> icons = category.getList();
        // Exactly two icons, whose paths are relative to the assets root.
        assertEquals(2, icons.size());
        StickerIcon first = icons.get(0);
        assertEquals("stickers/cat_face/cat_1.png", first.getFull());
        assertTrue(first.isFromAssets());
    }
}
