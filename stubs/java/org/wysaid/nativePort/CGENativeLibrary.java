// Stand-in for the GL image-filter library (native, not served): the filters run on the CPU. Of a
// config it applies "@adjust lut NAME" (a 512x512 lookup table loaded through the app's image
// callback), "@adjust saturation S" and "@blur lerp L" (a blur of strength L, 0 to 1); other
// effects leave the image as it is.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGENativeLibrary {
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }

    private static final Pattern LUT = Pattern.compile("@adjust\\s+lut\\s+(\\S+)");
    private static final Pattern BLUR = Pattern.compile("@blur\\s+lerp\\s+([-\\d.]+)");
    private static final Pattern SATURATION = Pattern.compile("@adjust\\s+saturation\\s+([-\\d.]+)");
    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    /** A filtered copy of the bitmap; intensity 0 keeps the original, 1 applies the full effect. */
    public static Bitmap filterImage_MultipleEffects(Bitmap bitmap, String config, float intensity) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (config == null) {
            return result;
        }
        Matcher saturation = SATURATION.matcher(config);
        if (saturation.find()) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(1 + (Float.parseFloat(saturation.group(1)) - 1) * intensity);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        }
        Matcher blur = BLUR.matcher(config);
        if (blur.find()) {
            // Scaling down and back up with filtering blurs; the stronger, the smaller.
            float factor = 1 + 15 * Float.parseFloat(blur.group(1)) * intensity;
            Bitmap small = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() / factor)),
                    Math.max(1, Math.round(result.getHeight() / factor)), true);
            result = Bitmap.createScaledBitmap(small, result.getWidth(), result.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        }
        Matcher lut = LUT.matcher(config);
        if (lut.find() && loadImageCallback != null) {
            Bitmap table = loadImageCallback.loadImage(lut.group(1), loadImageArg);
            if (table != null) {
                applyLookupTable(result, table, intensity);
                loadImageCallback.loadImageOK(table, loadImageArg);
            }
        }
        return result;
    }

    /** Blue picks one of the 8x8 tiles of 64x64, red and green the cell in it. */
    private static void applyLookupTable(Bitmap image, Bitmap table, float intensity) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int[] lut = new int[512 * 512];
        table.getPixels(lut, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int tile = b * 63 / 255;
            int x = (tile % 8) * 64 + r * 63 / 255;
            int y = (tile / 8) * 64 + g * 63 / 255;
            int q = lut[y * 512 + x];
            pixels[i] = (p & 0xff000000)
                    | mix(r, (q >> 16) & 0xff, intensity) << 16
                    | mix(g, (q >> 8) & 0xff, intensity) << 8
                    | mix(b, q & 0xff, intensity);
        }
        image.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    }

    private static int mix(int from, int to, float intensity) {
        return Math.round(from + (to - from) * intensity);
    }
}
