package app.mode;

/** Returns `true` if the app is using v2. */
public final class AppModeKt {
  /**
   * Reads storage on every call, with no caching here.
   */
  public static boolean isUsingV2() {
    return AppModePrefs.INSTANCE.isUsingV2();
  }
}
