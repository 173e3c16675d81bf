/*
 * Constants naming the resource ids of the SettingsItemView styleable, plus plain mode and style
 * codes and two raw attribute id arrays.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class AttrIds {
    /**
     * The index constants below are positions in a TypedArray obtained with this array, for
     * example through obtainStyledAttributes, and are only valid against it.
     */
    public static final int[] settingsItemView = R.styleable.SettingsItemView;
    public static final int settingsItemViewTitle = R.styleable.SettingsItemView_settingsTitle;
    public static final int settingsItemViewContent = R.styleable.SettingsItemView_settingsContent;
    public static final int settingsItemViewTintColor = R.styleable.SettingsItemView_settingsTintColor;
    public static final int settingsItemViewIcon = R.styleable.SettingsItemView_settingsIcon;
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
    public static final int MODE_FOURTH = 3;
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SIX = 6;
    public static final int STYLE_SEVEN = 7;
    public static final int[] ATTR_GROUP_A = new int[] {0x7F0301BB, 0x7F0301BC, 0x7F0301BD, 0x7F0301BE};
    public static final int[] ATTR_GROUP_B = new int[] {0x101011F, 0x7F030020, 0x7F030030, 0x7F030044, 0x7F030049, 0x7F03004A, 0x7F030129, 0x7F030234};
}
