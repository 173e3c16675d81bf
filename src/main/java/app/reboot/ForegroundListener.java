/*
 * Receives foreground-state changes and a separate reset signal.
 */
package app.reboot;

public interface ForegroundListener {
  void onForegroundChanged(boolean isForeground);

  void onForegroundReset();
}
