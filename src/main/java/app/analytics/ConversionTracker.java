/*
 * Logs a one-time conversion event, and only for users whose stored users flag is true. Two
 * preference booleans under fixed keys hold the state. setConversionUsers(true) must run before
 * trackConversion can log anything.
 */
package app.analytics;

import com.pixplicity.easyprefs.library.Prefs;

import app.prefs2.UserIdentity;

/** Conversion tracking. */
public final class ConversionTracker {

    public static final ConversionTracker INSTANCE = new ConversionTracker();

    /** Tracks user conversion goals. */
    public final void trackConversion() {
        if (isConversionFired() ||
            UserIdentity.INSTANCE.isEncounterIssue()) return;
        if (!isConversionUsers()) return;
        // The fired flag is stored before logEvent runs. If logging throws, the event still counts
        // as fired and is never retried.
        setConversionFired(true);
        // The event carries no parameters.
        Analytics.INSTANCE.logEvent(Analytics.EventType.CONZ_03, EmptyEventBuilder.INSTANCE);
    }

    public final boolean isConversionFired() {
        return Prefs.getBoolean("conversion_03_fired", false);
    }

    public final boolean isConversionUsers() {
        return Prefs.getBoolean("conversion_03_users", false);
    }

    public final void setConversionUsers(boolean value) {
        Prefs.putBoolean("conversion_03_users", value);
    }

    public final void setConversionFired(boolean value) {
        Prefs.putBoolean("conversion_03_fired", value);
    }
}
