package app.analytics

import android.os.Build
import app.model.AppCore
import app.model.escape
import app.model.isPastDate
import app.model.lower
import app.prefs2.UserIdentity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Lightweight wrapper around analytics for data tracking. */
object Analytics {

    /**
     * Created once when the object is initialised and used by every logEvent and
     * setAnalyticsEnabled call.
     */
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(AppCore.instance.appContext)

    /** The event type. */
    enum class EventType {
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
    enum class ParamKey {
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
    class EventBuilder {

        val bundle = android.os.Bundle()

        /**
         * The key is the enum name lower-cased, e.g. ERROR_SDK gives "error_sdk". The value is
         * lower-cased and escaped, so true gives "true".
         */
        fun putParam(key: ParamKey, any: Any?) {
            // A null argument is stored as the literal string "null". No parameter is ever left
            // out.
            bundle.putString(key.name.lower(), any?.toString()?.lower()?.escape() ?: "null")
        }
    }

    /**
     * Logs a given error to analytics.
     *
     * @param error the error name
     */
    fun logError(error: String) {
        // ERROR_NEW_USER is true when the record count is zero.
        logEvent(EventType.SYS_ERROR) {
            putParam(ParamKey.ERROR_TYPE, error)
            putParam(ParamKey.ERROR_SDK, Build.VERSION.SDK_INT)
            putParam(ParamKey.ERROR_NEW_USER, AppCore.storage.records.countRecords(null) == 0)
            putParam(ParamKey.ERROR_MANUFACTURER, Build.MANUFACTURER)
        }

        // Set even when logEvent returns early without logging. This flag also stops
        // ConversionTracker from firing.
        UserIdentity.INSTANCE.isEncounterIssue = true
    }

    /**
     * Logs data into the [FirebaseAnalytics] instance.
     *
     * @param event the event type
     * @param build fills in the param key/value pairs; by default the event carries no parameters
     */
    fun logEvent(event: EventType, build: EventBuilder.() -> Unit = EmptyEventBuilder.INSTANCE) {
        // Nothing is logged, and the builder is never run, once isPastDate reports true for the
        // fixed cutoff.
        if (isPastDate("2021-03-31")) return

        val name = event.name.lower()
        val params = EventBuilder()
        // The builder fills params before the event name and bundle are sent. Any parameters it
        // skips are simply absent.
        params.build()

        analytics.logEvent(name, params.bundle)
    }

    /**
     * Logs an event with the given parameters.
     *
     * @param event the event type
     * @param params the param key/value pairs
     */
    fun logEventWithParams(event: EventType, params: Map<ParamKey, *>) {
        logEvent(event) {
            // Each entry goes through putParam, so null map values become "null".
            for ((key, value) in params) {
                putParam(key, value)
            }
        }
    }

    /**
     * Records the throwable with Crashlytics.
     *
     * @param throwable the throwable to record
     */
    fun logException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
        UserIdentity.INSTANCE.isEncounterIssue = true
    }

    fun setAnalyticsEnabled(enabled: Boolean) {
        // Below API 23 (M), the collection setting is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        analytics.setAnalyticsCollectionEnabled(enabled)
    }
}
