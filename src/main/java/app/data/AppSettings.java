/*
 * Typed static getters and setters over the PrefManager singleton for a fixed set of preference
 * keys: cached catalogue JSON texts, a rating number, a rated flag, a main UI type number and a
 * language-chosen flag. Every method fetches PrefManager.getInstance() on each call, so
 * PrefManager.init must have run first, or get and put throw a RuntimeException. Missing keys read
 * back as PrefManager's defaults: an empty string, false or 0.
 */
package app.data;

public class AppSettings {
    /**
     * Keys for the cached catalogue JSON texts; all but the frame mirror key are written by
     * RemoteSync, from bundled assets or from remote data.
     */
    public static final String BACKGROUND_JSON = "background_json";
    public static final String FILTER_JSON = "filter_json";
    public static final String FRAME_JSON = "frame_json";
    public static final String OVERLAY_JSON = "overlay_json";
    public static final String STICKER_JSON = "sticker_json";
    public static final String MAN_MAKE_UP_JSON = "man_make_up_json";
    public static final String WOMEN_MAKE_UP_JSON = "women_make_up_json";
    public static final String FRAME_MIRROR_JSON = "frame_mirror_json";
    public static final String RATE = "rate";
    public static final String RATED = "rated";
    public static final String TYPE_MAIN_UI = "type_main_ui";
    public static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Unboxes the Integer from PrefManager.get, which for Integer.class is never null, so an unset
     * key yields 0 rather than a NullPointerException.
     */
    public static int getTypeMainUi() {
        return PrefManager.getInstance().get(TYPE_MAIN_UI, Integer.class);
    }
    public static void setTypeMainUi(int typeMainUi) {
       PrefManager.getInstance().put(TYPE_MAIN_UI, typeMainUi);
    }

    /**
     * Reads false until setRated(true) has been stored.
     */
    public static boolean isRated() {
        return PrefManager.getInstance().get(RATED, Boolean.class);
    }

    public static void setRated(boolean rated) {
        PrefManager.getInstance().put(RATED, rated);
    }

    public static int getRate() {
        return PrefManager.getInstance().get(RATE, Integer.class);
    }

    public static void setRate(int rate) {
        PrefManager.getInstance().put(RATE, rate);
    }


    /**
     * RemoteSync.loadDefaults checks only this key to decide whether the bundled asset JSON still
     * has to be copied. Unlike the getters, it returns false instead of throwing if PrefManager
     * has not been initialised.
     */
    public static boolean hasBackgroundJson() {
        return PrefManager.getInstance().hasKey(BACKGROUND_JSON);
    }

    /**
     * Returns an empty string, not null, when the key has never been written.
     */
    public static String getBackgroundJson() {
        return PrefManager.getInstance().get(BACKGROUND_JSON, String.class);
    }

    /**
     * Passing null stores nothing, because PrefManager.put matches no type for null, so the
     * previous value or its absence stays; this is what happens when an asset read fails in
     * RemoteSync.
     */
    public static void setBackgroundJson(String backgroundJson) {
        PrefManager.getInstance().put(BACKGROUND_JSON, backgroundJson);
    }

    public static boolean hasFilterJson() {
        return PrefManager.getInstance().hasKey(FILTER_JSON);
    }

    public static String getFilterJson() {
        return PrefManager.getInstance().get(FILTER_JSON, String.class);
    }

    public static void setFilterJson(String filterJson) {
        PrefManager.getInstance().put(FILTER_JSON, filterJson);
    }

    public static boolean hasFrameJson() {
        return PrefManager.getInstance().hasKey(FRAME_JSON);
    }

    public static String getFrameJson() {
        return PrefManager.getInstance().get(FRAME_JSON, String.class);
    }

    public static void setFrameJson(String frameJson) {
        PrefManager.getInstance().put(FRAME_JSON, frameJson);
    }

    /**
     * The makeup keys have no has-method; RemoteSync instead calls isEmpty() on this getter, which
     * returns an empty string while nothing is stored.
     */
    public static String getManMakeUpJson() {
        return PrefManager.getInstance().get(MAN_MAKE_UP_JSON, String.class);
    }

    public static void setManMakeUpJson(String manMakeUpJson) {
        PrefManager.getInstance().put(MAN_MAKE_UP_JSON, manMakeUpJson);
    }

    public static String getWomenMakeUpJson() {
        return PrefManager.getInstance().get(WOMEN_MAKE_UP_JSON, String.class);
    }

    public static void setWomenMakeUpJson(String womenMakeUpJson) {
        PrefManager.getInstance().put(WOMEN_MAKE_UP_JSON, womenMakeUpJson);
    }

    public static String getOverlayJson() {
        return PrefManager.getInstance().get(OVERLAY_JSON, String.class);
    }

    public static void setOverlayJson(String overlayJson) {
        PrefManager.getInstance().put(OVERLAY_JSON, overlayJson);
    }

    public static boolean hasOverlayJson() {
        return PrefManager.getInstance().hasKey(OVERLAY_JSON);
    }



    public static boolean hasStickerJson() {
        return PrefManager.getInstance().hasKey(STICKER_JSON);
    }

    public static String getStickerJson() {
        return PrefManager.getInstance().get(STICKER_JSON, String.class);
    }

    public static void setStickerJson(String stickerJson) {
        PrefManager.getInstance().put(STICKER_JSON, stickerJson);
    }

    /**
     * Holds a stored flag, not a language code; it reads false when never set.
     */
    public static boolean isSelectedLanguage() {
        return PrefManager.getInstance().get(SELECTED_LANGUAGE, Boolean.class);
    }

    public static void setSelectedLanguage(boolean selectedLanguage) {
        PrefManager.getInstance().put(SELECTED_LANGUAGE, selectedLanguage);
    }

}
