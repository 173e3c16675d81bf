/*
 * Singleton that reads and writes the feedback library's Firebase token and user id through the
 * Prefs library. Each value defaults to an empty string when it was never stored.
 */
package app.feedback;

import com.pixplicity.easyprefs.library.Prefs;

public final class FeedbackPrefs {

    public static final FeedbackPrefs instance = new FeedbackPrefs();

    private FeedbackPrefs() {
    }

    /**
     * registerFcmToken treats a non-empty result as already registered.
     */
    public final String getFirebaseToken() {
        return Prefs.getString(KEY_FIREBASE_TOKEN, "");
    }

    public final void setFirebaseToken(String value) {
        Prefs.putString(KEY_FIREBASE_TOKEN, value);
    }

    public final String getUserId() {
        return Prefs.getString("lib_feedback_user_id", "");
    }

    private static final String KEY_FIREBASE_TOKEN = "lib_feedback_firebase_token";

    public final void setUserId(String value) {
        Prefs.putString("lib_feedback_user_id", value);
    }
}
