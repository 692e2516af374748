/*
 * Builds sticker categories from asset folders and lists the bundled font files. The two category
 * builders share one pattern: a named StickerCategory with an icon drawable and, when the folder
 * holds files, a list with one StickerIcon per file whose thumb and full paths are both that
 * file's asset path. The builders read assets through the context passed in. listFonts uses the
 * static AssetManager stored by init, so init must run before listFonts.
 */
package app.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solvenor.catcamera.R;
import com.solvenor.catcamera.adapter.sticker.models.StickerCategory;
import com.solvenor.catcamera.adapter.sticker.models.StickerIcon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerLoader {
    public static final String TAG = "StickerLoader";
    /**
     * Set by the first init call only; later calls keep the first manager, even when given a
     * different context.
     */
    public static AssetManager assetManager;

    public static void init(Context context) {
        if (assetManager == null) {
            assetManager = context.getAssets();
        }
    }

    /**
     * Returns null for a null context. If the folder is empty or listing throws, the category is
     * still returned with its name and icon, but setList is never called.
     */
    public static StickerCategory createCatFaceCategory(Context context) {
        if (context == null) {
            return null;
        }


        StickerCategory stickerCategory1 = new StickerCategory();
        stickerCategory1.setName("Cat Face");
        stickerCategory1.setDrawable(context.getResources().getDrawable(R.drawable.ic_cat_face));
        try {
            // list returns bare entry names, not paths, which is why the folder prefix is added
            // below.
            String[] listAsset = context.getAssets().list("stickers/cat_face");
            List<StickerIcon> cat_face = new ArrayList<>();
            if (listAsset != null && listAsset.length > 0) {
                for (String name : listAsset) {
                    StickerIcon stickerIcon = new StickerIcon();
                    stickerIcon.setName(name);
                    // Thumbnail and full image share one path; an entry a.png, for example,
                    // becomes stickers/cat_face/a.png for both.
                    stickerIcon.setThumb("stickers/cat_face/" + name);
                    stickerIcon.setFull("stickers/cat_face/" + name);
                    stickerIcon.setFromAssets(true);
                    cat_face.add(stickerIcon);
                }
                stickerCategory1.setList(cat_face);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stickerCategory1;
    }

    public static StickerCategory createDogFaceCategory(Context context) {
        if (context == null) {
            return null;
        }


        StickerCategory stickerCategory1 = new StickerCategory();
        stickerCategory1.setName("Dog Face");
        stickerCategory1.setDrawable(context.getResources().getDrawable(R.drawable.ic_dog_face));
        try {
            String[] listAsset = context.getAssets().list("stickers/dog_face");
            List<StickerIcon> dog_face = new ArrayList<>();
            if (listAsset != null && listAsset.length > 0) {
                for (String name : listAsset) {
                    StickerIcon stickerIcon = new StickerIcon();
                    stickerIcon.setName(name);
                    stickerIcon.setThumb("stickers/dog_face/" + name);
                    stickerIcon.setFull("stickers/dog_face/" + name);
                    stickerIcon.setFromAssets(true);
                    dog_face.add(stickerIcon);
                }
                stickerCategory1.setList(dog_face);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stickerCategory1;
    }

    /**
     * Returns the entry names in the fonts asset folder, or null when init has not run or listing
     * fails, so callers must handle null.
     */
    public static String[] listFonts() {
        if (assetManager == null) {
            Log.e(TAG, "Please init first!");
            return null;
        }
        try {
            return assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
