package puzzle.util;

/**
 * Build constants of the puzzle library.
 */
public final class PuzzleConstants {
  /**
   * Compile-time constants, so Java drops code guarded by DEBUG from the build.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.xiaopo.flying.puzzle";
  public static final String BUILD_TYPE = "release";
}
