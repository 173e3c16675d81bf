package app.feedback;

public final class FeedbackResIds {
    public static final int transitionStyle = R.anim.lib_feedback_submit_highlight;
}
