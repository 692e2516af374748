/*
 * Each test starts the local content server and seeds the default lists, and stops the server
 * afterwards. The seeds must parse into the editors' models; a frame download must report start,
 * progress and complete in that order and leave the frame downloaded, unlocked and readable; and
 * with the server down an overlay download must report an internet error. NATIVE graphics mode
 * gives decoded bitmaps real pixels.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvenor.catcamera.adapter.filters.FilterItem;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;
import com.solvenor.catcamera.frame.models.Frame;
import com.solvenor.catcamera.frame.models.FrameType;
import com.solvenor.catcamera.frame.models.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import download.DownloadCallback;
import host.ContentServer;
import testutil.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDataTest {
    private Application app;
    /**
     * Callback calls in arrival order; JUnit makes a new instance per test, so it starts empty
     * each time.
     */
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        // Writes the seed lists into AppSettings, which the tests parse right away.
        RemoteSync.loadDefaults(app);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    private <T> List<T> parse(String json, TypeToken<List<T>> type) {
        // The TypeToken keeps the element type that erasure would lose, so Gson builds the real
        // model objects.
        return new Gson().fromJson(json, type.getType());
    }

    private DownloadCallback recorder() {
        return new DownloadCallback() {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            public void onProgress(int progress) {
                // Progress is recorded once, however many calls arrive, so the expected list does
                // not depend on how many chunks the download takes.
                if (!steps.contains("progress")) {
                    steps.add("progress");
                }
            }

            @Override
            public void onComplete() {
                steps.add("complete");
            }

            @Override
            public void onError(boolean isInternetError, String message) {
                // Only the internet flag is recorded; the message varies and is left out.
                steps.add("error internet=" + isInternetError);
            }
        };
    }

    @Test
    public void theSeedsParseAsTheEditorsReadThem() {
        List<FrameType> tabs = parse(AppSettings.getFrameJson(), new TypeToken<List<FrameType>>() {});
        assertEquals(2, tabs.size());
        assertEquals("Love", tabs.get(0).getName());
        // Gson fills a declared List field with an ArrayList.
        assertTrue(tabs.get(1).getList() instanceof ArrayList);
        // Thumbnails point at the local content server started in setUp, so downloads in this
        // class never leave the machine.
        assertTrue(tabs.get(1).getList().get(0).getThumbnail().startsWith("http://localhost:8765/"));

        List<StickerCategory> stickers = parse(AppSettings.getStickerJson(), new TypeToken<List<StickerCategory>>() {});
        assertFalse(stickers.get(0).getList().get(0).isFromAssets());

        List<FilterItem> filters = parse(AppSettings.getFilterJson(), new TypeToken<List<FilterItem>>() {});
        assertEquals("", filters.get(0).getNameBitmap());
        assertEquals("swap_lut.png", filters.get(2).getNameBitmap());
        assertEquals(3, parse(AppSettings.getOverlayJson(), new TypeToken<List<Overlay>>() {}).size());
    }

    @Test
    public void aDownloadLandsInTheFilesAndUnlocksTheFrame() throws Exception {
        Frame frame = parse(AppSettings.getFrameJson(), new TypeToken<List<FrameType>>() {}).get(0).getList().get(0);
        // Locked before downloading, so the later unlocked state must come from the download.
        assertFalse(FrameStateUtils.isFrameUnlocked(app, frame));

        FrameStateUtils.downloadFrame(app, frame, recorder());
        // Waiting for either outcome lets an error end the wait, and the next assertion then shows
        // which steps happened.
        Device.waitUntil(() -> steps.contains("complete") || steps.stream().anyMatch(s -> s.startsWith("error")));

        assertEquals(List.of("start", "progress", "complete"), steps);
        assertTrue(FrameStateUtils.isFrameDownloaded(app, frame));
        assertTrue(FrameStateUtils.isFrameUnlocked(app, frame));
        Bitmap image = BitmapFactory.decodeFile(FrameStateUtils.getFramePath(app, frame));
        assertEquals(300, image.getWidth());
        // A fully transparent centre pixel shows that the stored file kept its alpha channel.
        assertEquals(0, Color.alpha(image.getPixel(150, 150)));
    }

    @Test
    public void withTheServerDownADownloadReportsAnInternetError() throws Exception {
        // Stopped before the download starts, so the request cannot connect.
        ContentServer.stop();
        Overlay overlay = parse(AppSettings.getOverlayJson(), new TypeToken<List<Overlay>>() {}).get(0);

        FrameStateUtils.downloadOverlay(app, overlay, recorder());
        // Two steps are expected, start and error, with no progress in between.
        Device.waitUntil(() -> steps.size() == 2);

        assertEquals(List.of("start", "error internet=true"), steps);
        // A failed download must leave nothing counted as downloaded.
        assertFalse(FrameStateUtils.isOverlayDownloaded(app, overlay));
    }
}
