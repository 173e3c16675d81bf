/*
 * Names colour resource ids from the app's R class; each field aliases one R.color value.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

/**
 * Colour resource ids by meaning.
 */
public final class ColorRes {
    // v1 playback and ad screens
    public static final int accent = R.color.v1_accent;
    /**
     * active and inactive form a pair, as do buttonEnabled and buttonDisabled.
     */
    public static final int active = R.color.v1_active;
    public static final int inactive = R.color.v1_inactive;
    public static final int spinner = R.color.v1_spinner;
    public static final int buttonEnabled = R.color.v1_button_enabled;
    public static final int buttonDisabled = R.color.v1_button_disabled;
    public static final int settingsIconTint = R.color.v1_settings_icon_tint;
}
