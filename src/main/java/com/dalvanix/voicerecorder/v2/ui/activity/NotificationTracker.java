/*
 * Adds NOTIFICATION_ACTION "launch" to an analytics event builder. MainActivity passes the shared
 * INSTANCE to Analytics.logEvent on a notification launch. invoke casts its argument to an
 * EventBuilder and returns Unit.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotificationTracker extends Lambda implements Function1 {
    public static final NotificationTracker INSTANCE = new NotificationTracker();

    public NotificationTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackNotificationLaunch((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackNotificationLaunch(Analytics.EventBuilder eventBuilder) {
        eventBuilder.putParam(Analytics.ParamKey.NOTIFICATION_ACTION, "launch");
    }
}
