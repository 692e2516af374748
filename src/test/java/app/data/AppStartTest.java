package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvenor.catcamera.App;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Robolectric runs the manifest's application class, so its onCreate has run before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void settingsReadBackAfterStart() {
        App app = App.getInstance();
        assertNotNull(app);
        AppSettings.setTypeMainUi(3);
        AppSettings.setRated(true);
        assertEquals(3, AppSettings.getTypeMainUi());
        assertTrue(AppSettings.isRated());
    }

    @Test
    public void catFaceCategoryComesFromTheAssets() {
        StickerCategory category = StickerLoader.createCatFaceCategory(App.getInstance());
        assertEquals("Cat Face", category.getName());
        assertNotNull(category.getDrawable());
        List<StickerIcon> icons = category.getList();
        assertEquals(2, icons.size());
        StickerIcon first = icons.get(0);
        assertEquals("stickers/cat_face/cat_1.png", first.getFull());
        assertTrue(first.isFromAssets());
    }
}
