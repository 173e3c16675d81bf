package app.analytics;

import app.prefs2.UserIdentity;

/** Conversion tracking. */
public final class ConversionTracker {

    public static final ConversionTracker INSTANCE = new ConversionTracker();

    /** Tracks user conversion goals. */
    public final void trackConversion() {
        // One-shot. The event is skipped if it was already fired or if an error or exception has
        // been logged.
        if (isConversionFired() ||
            UserIdentity.INSTANCE.hasEncounteredIssue()) return;
        // Only users flagged through setConversionUsers(true) qualify.
        if (!isConversionUsers()) return;
        // Marked as fired before logging, so a logEvent call that sends nothing is still never
        // retried.
        setConversionFired(true);
        // Mask 2 replaces the null builder with EmptyEventBuilder.
        Analytics.logEventWithDefaults(Analytics.INSTANCE, Analytics.EventType.CONZ_03, null, 2, null);
    }

    public final boolean isConversionFired() {
        return f.g.a.a.a.b("conversion_03_fired", false);
    }

    public final boolean isConversionUsers() {
        return f.g.a.a.a.b("conversion_03_users", false);
    }

    public final void setConversionUsers(boolean value) {
        f.g.a.a.a.j("conversion_03_users", value);
    }

    public final void setConversionFired(boolean value) {
        f.g.a.a.a.j("conversion_03_fired", value);
    }
}
