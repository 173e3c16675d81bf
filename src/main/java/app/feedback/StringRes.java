/*
 * Re-exposes two feedback string resource ids from R under shorter names.
 */
package app.feedback;

public final class StringRes {
    public static final int input_placeholder = R.string.lib_feedback_input_placeholder;
    public static final int empty_input = R.string.lib_feedback_empty_input;
}
