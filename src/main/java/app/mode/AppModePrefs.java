/*
 * Reads and writes two boolean flags in shared preferences through Prefs: whether a mode was
 * chosen and whether v2 is in use. Both read false until they are set.
 */
package app.mode;

import com.pixplicity.easyprefs.library.Prefs;

public final class AppModePrefs {

  private static final String PREF_MODE_CHOSEN = "app_mode_chosen";
  private static final String PREF_IS_USING_V2 = "app_is_using_v2";

  public static final AppModePrefs INSTANCE = new AppModePrefs();

  public boolean isModeChosen() {
    return Prefs.getBoolean(PREF_MODE_CHOSEN, false);
  }

  public boolean isUsingV2() {
    return Prefs.getBoolean(PREF_IS_USING_V2, false);
  }

  public void setModeChosen(boolean value) {
    Prefs.putBoolean(PREF_MODE_CHOSEN, value);
  }

  public void setUsingV2(boolean value) {
    Prefs.putBoolean(PREF_IS_USING_V2, value);
  }
}
