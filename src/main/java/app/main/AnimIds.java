/*
 * Holds one drawable resource ID from R and one fixed integer constant.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class AnimIds {
  public static final int settingsDefaultIcon = R.drawable.v1_settings_default_icon;

  public static final int anim_7f0d0000 = 2131558400;
}
