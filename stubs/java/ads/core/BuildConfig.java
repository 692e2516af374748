// Stand-in for the build settings of the ads library (not served): the free build, which shows
// the banner.
package ads.core;

public final class BuildConfig {
    public static final boolean PRO_VERSION = false;
}
