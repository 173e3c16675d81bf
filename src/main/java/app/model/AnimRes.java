package app.model;

import com.dalvanix.voicerecorder.R;

/**
 * Animation resource ids by meaning.
 */
public final class AnimRes {
    public static final int enterAnim = R.anim.activity_enter;
    public static final int exitAnim = R.anim.activity_exit;
}
