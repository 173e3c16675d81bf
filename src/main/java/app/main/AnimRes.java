package app.main;

import com.dalvanix.voicerecorder.R;

/**
 * Animation resource ids by meaning, as {@code public static final int name = R.anim.name;}
 */
public final class AnimRes {
    // v1 playback, ad and permission screens
    public static final int switchNext = R.anim.v1_switch_next;
    public static final int switchPrevious = R.anim.v1_switch_previous;
    public static final int adEnter = R.anim.v1_ad_enter;
    public static final int fadeIn = R.anim.v1_fade_in;
    public static final int enter = R.anim.v1_enter;
    public static final int exit = R.anim.v1_exit;
}
