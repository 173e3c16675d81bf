/*
 * Thin wrappers over Firebase Analytics and Crashlytics. Event logging, exception recording and
 * the collection switch each run only while MediaUtils.isPastDate returns false for a fixed cutoff
 * string. Errors are sent as a "sys_error" event that also carries the SDK level, the manufacturer
 * and a new-user flag.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.audio.util.MediaUtils;
import app.prefs.RecorderPrefs;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public final class Analytics {

    public static void logError(Context context, String error) {
        logSystemError(context, error, Collections.emptyMap());
    }

    public static void logSystemError(Context context, String error, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("error", error);
        bundle.putString("version", String.valueOf(Build.VERSION.SDK_INT));
        bundle.putString("manufacturer", Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        // This is "true" only when the app-open count is exactly 1.
        bundle.putString("new_user", String.valueOf(new RecorderPrefs(context).getAppOpenCount() == 1));

        // Caller params are added last, so a key such as "error" or "version" replaces the
        // built-in value.
        for (String param : params.keySet()) {
            bundle.putString(param, params.get(param));
        }

        logEvent(context, "sys_error", bundle);
    }

    public static void logEvent(Context context, String event, Bundle bundle) {
        if (!MediaUtils.isPastDate("2020-07-18")) {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
    }

    public static void logEventWithParams(Context context, String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (String param : params.keySet()) {
            bundle.putString(param, params.get(param));
        }
        logEvent(context, event, bundle);
    }

    public static void recordException(Throwable exception, Context context) {
        if (!MediaUtils.isPastDate("2020-07-18")) {
            RecorderPrefs recorderPrefs = new RecorderPrefs(context);
            // Unlike plain event logging, recording an exception also needs the stored gdpr_free
            // flag.
            if (recorderPrefs.isGdprFree()) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }

    public static void setAnalyticsEnabled(Context context, boolean enabled) {
        if (!MediaUtils.isPastDate("2020-07-18")) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
        }
    }
}
