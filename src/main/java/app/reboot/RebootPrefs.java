package app.reboot;

import com.pixplicity.easyprefs.library.Prefs;

/** Lưu timestamp lần cuối app ở foreground. */
public final class RebootPrefs {

  /**
   * This key names persisted data. Renaming it leaves old values unread, so the getter returns 0
   * again.
   */
  private static final String LAST_FOREGROUND_TIME_KEY = "lib_reboot_last_foreground_time";

  public static final RebootPrefs INSTANCE = new RebootPrefs();

  /** Timestamp lần cuối app ở foreground. `0` nếu chưa có. */
  public long getLastForegroundTime() {
    return Prefs.getLong(LAST_FOREGROUND_TIME_KEY, 0L);
  }

  /** Lưu timestamp foreground. */
  public void setLastForegroundTime(long timeMs) {
    Prefs.putLong(LAST_FOREGROUND_TIME_KEY, timeMs);
  }
}
