/*
 * Gives the feedback library's submit highlight animation resource id a shorter alias.
 */
package app.feedback;

public final class AnimRes {
    public static final int submitHighlight = R.anim.lib_feedback_submit_highlight;
}
