/*
 * Adds ENTER_VIEW "feedback" to an analytics event builder. MainActivity passes the shared
 * INSTANCE to Analytics.logEvent when the feedback menu is clicked. invoke casts its argument to
 * an EventBuilder and returns Unit.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EnterViewTracker extends Lambda implements Function1 {
    public static final EnterViewTracker INSTANCE = new EnterViewTracker();

    public EnterViewTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackEnterView((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackEnterView(Analytics.EventBuilder eventBuilder) {
        eventBuilder.putParam(Analytics.ParamKey.ENTER_VIEW, "feedback");
    }
}
