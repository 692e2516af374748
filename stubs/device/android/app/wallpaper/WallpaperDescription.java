// Device stand-in for Robolectric 4.18.1 at SDK 35: its wallpaper shadow names this SDK 36 class,
// which android-all 35 lacks, so WallpaperManager.setBitmap could not run. Test class path only.
package android.app.wallpaper;

public final class WallpaperDescription {
}
