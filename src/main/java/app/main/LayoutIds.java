/*
 * Holds one menu resource ID from R, despite the class name, and three fixed integer constants.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class LayoutIds {
  // menus
  public static final int voicePlay = R.menu.voice_play;

  public static final int layout_7f0c0000 = 2131492864;

  public static final int layout_7f0c0003 = 2131492867;

  public static final int layout_7f0c0004 = 2131492868;
}
