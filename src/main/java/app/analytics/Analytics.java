package app.analytics;

import android.os.Build;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model.ViewUtilsKt;
import app.data.repository.RecordRepository;
import app.prefs2.UserIdentity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import i.o;
import i.u.b.l_2;

import java.util.Map;

/** Lightweight wrapper around analytics for data tracking. */
public final class Analytics {

    /**
     * Single shared instance; every method reads or writes state that all callers share.
     */
    public static final Analytics INSTANCE = new Analytics();

    /**
     * Created once when the class loads and used by every logEvent and setAnalyticsEnabled call.
     */
    public static final FirebaseAnalytics analytics = f.c.d.j.b.a.a(f.c.d.v.a.a);

    /** The event type. */
    public enum EventType {
        CTA_PERMISSION,
        CTA_ENTER_VIEW,
        CTA_RECORD,
        CTA_PLAYBACK,
        CTA_CATEGORY,
        CTA_SETTING,
        CTA_CUT,
        CTA_NOTIFICATION,
        CTA_EXPORT,
        CTA_UPGRADE,
        CAT_RATING,
        SYS_NEW_USER,
        SYS_ERROR,
        CONZ_03
    }

    /** The event param key. */
    public enum ParamKey {
        PERMISSION_ACTION,
        ENTER_VIEW,
        RECORD_ACTION,
        PLAYBACK_ACTION,
        CATEGORY_ACTION,
        SETTING_ACTION,
        CUT_ACTION,
        NOTIFICATION_ACTION,
        EXPORT_ACTION,
        UPGRADE_ACTION,
        RATING_ACTION,
        USER_DEVICE_MANUFACTURER,
        USER_LANGUAGE,
        USER_DEVICE_RATIO,
        USER_TIMEZONE,
        USER_SDK_VERSION,
        ERROR_TYPE,
        ERROR_SDK,
        ERROR_NEW_USER,
        ERROR_MANUFACTURER
    }

    /** The event parameter builder. */
    public static final class Bundle {

        public final android.os.Bundle bundle = new android.os.Bundle();

        public final android.os.Bundle getBundle() {
            return bundle;
        }

        /**
         * The key is the enum name lower-cased, e.g. ERROR_SDK gives "error_sdk". The value is
         * lower-cased and escaped, so true gives "true".
         */
        public final void putParam(ParamKey key, Object any) {
            android.os.Bundle bndl = bundle;
            String keyStr = AppUtilKt.toLower(key.name());
            String valStr = any != null ? any.toString() : null;

            String lowerStr;
            String value;
            // A null argument, or a null from either conversion step, is stored as the literal
            // string "null". No parameter is ever left out.
            if (valStr == null || (lowerStr = AppUtilKt.toLower(valStr)) == null
                    || (value = AppUtilKt.escape(lowerStr)) == null) {
                value = "null";
            }
            bndl.putString(keyStr, value);
        }
    }

    /**
     * Logs a given error to analytics.
     *
     * @param error the error name
     */
    public final void logError(final String error) {
        // ERROR_NEW_USER is true when the default record count is zero.
        logEvent(EventType.SYS_ERROR, new l_2<Bundle, o>() {
            @Override
            public o i(Bundle $receiver) {
                $receiver.putParam(ParamKey.ERROR_TYPE, error);
                $receiver.putParam(ParamKey.ERROR_SDK, Build.VERSION.SDK_INT);
                $receiver.putParam(ParamKey.ERROR_NEW_USER, RecordRepository.countRecordsDefault(
                        AppCore.companion.getStorage().getCategory(), null, 1, null) == 0);
                $receiver.putParam(ParamKey.ERROR_MANUFACTURER, Build.MANUFACTURER);
                return o.a;
            }
        });

        // Set even when logEvent returns early without logging. This flag also stops
        // ConversionTracker from firing.
        UserIdentity.INSTANCE.setEncounteredIssue(true);
    }

    /**
     * Logs data into the {@link FirebaseAnalytics} instance.
     *
     * @param event the event type
     * @param build fills in the param key/value pairs
     */
    public final void logEvent(EventType event, l_2<? super Bundle, o> build) {
        // Nothing is logged, and the builder is never run, once isPastDate reports true for the
        // fixed cutoff.
        if (ViewUtilsKt.isPastDate("2021-03-31")) return;

        String name = AppUtilKt.toLower(event.name());
        Bundle params = new Bundle();
        // The builder fills params before the event name and bundle are sent. Any parameters it
        // skips are simply absent.
        build.i(params);

        android.os.Bundle bundle = params.getBundle();
        analytics.logEvent(name, bundle);
    }

    /** Logs the event, using an empty parameter builder when bit 2 of the mask is set. */
    public static void logEventWithDefaults(final Analytics $receiver, final EventType event,
            l_2 build, final int mask, final Object marker) {
        // When the mask has the value-2 bit set, the passed builder is ignored, even if null, and
        // the event carries no parameters.
        if ((mask & 2) != 0) build = EmptyEventBuilder.INSTANCE;
        $receiver.logEvent(event, build);
    }

    /**
     * Logs an event with the given parameters.
     *
     * @param event the event type
     * @param params the param key/value pairs
     */
    public final void logEventWithParams(EventType event, final Map<ParamKey, ?> params) {
        logEvent(event, new l_2<Bundle, o>() {
            @Override
            public o i(Bundle $receiver) {
                // Each entry goes through putParam, so null map values become "null".
                for (Map.Entry<ParamKey, ?> entry : params.entrySet()) {
                    Bundle $receiver$ = $receiver;
                    ParamKey key = entry.getKey();
                    Object value = entry.getValue();
                    $receiver$.putParam(key, value);
                }
                return o.a;
            }
        });
    }

    /**
     * Records the throwable with Crashlytics.
     *
     * @param throwable the throwable to record
     */
    public final void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        UserIdentity.INSTANCE.setEncounteredIssue(true);
    }

    public final void setAnalyticsEnabled(boolean enabled) {
        // Below API 23 (M), the collection setting is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        analytics.setAnalyticsCollectionEnabled(enabled);
    }
}
