/*
 * Collects view ids and drawable ids from the app's R class under short names. Every field aliases
 * one R value, so removing or renaming a resource breaks compilation here.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

/**
 * Drawable and view ids by meaning.
 */
public final class DrawableIds {
    // v1 playback, rename dialog, top snackbar, export/import buttons
    public static final int seekBar = R.id.seek_bar;
    public static final int currentTime = R.id.current_time;
    public static final int duration = R.id.duration;
    public static final int repeat = R.id.repeat;
    public static final int playPause = R.id.play_pause;
    public static final int forward = R.id.forward;
    public static final int rewind = R.id.rewind;
    public static final int next = R.id.next;
    public static final int previous = R.id.previous;
    public static final int recordContainer = R.id.record_container;
    public static final int adContainer = R.id.ad_container;
    public static final int renameInput = R.id.rename_input;
    public static final int renameExtension = R.id.rename_extension;
    public static final int actionShare = R.id.action_share;
    public static final int actionDelete = R.id.action_delete;
    public static final int actionRename = R.id.action_rename;
    public static final int actionCut = R.id.action_cut;
    public static final int actionCategory = R.id.action_category;
    /**
     * snackbarText aliases top_snackbar_text, so search by the resource name rather than the field
     * name.
     */
    public static final int snackbarText = R.id.top_snackbar_text;
    /**
     * From here the values are R.drawable ids rather than R.id ids; both are plain ints, so the
     * compiler does not stop one being passed where the other is expected.
     */
    public static final int drawableEnabled = R.drawable.v1_button_enabled;
    public static final int drawableDisabled = R.drawable.v1_button_disabled;
    public static final int drawableSelected = R.drawable.v1_row_selected;
    public static final int drawableUnselected = R.drawable.v1_row_unselected;
}
