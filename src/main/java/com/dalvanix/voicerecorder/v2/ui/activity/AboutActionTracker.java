/*
 * Function object that fills an analytics event builder: when invoked with an
 * Analytics.EventBuilder, it sets the SETTING_ACTION parameter to "about". The shared INSTANCE can
 * serve wherever a one-argument builder callback is expected.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AboutActionTracker extends Lambda implements Function1 {
    public static final AboutActionTracker INSTANCE = new AboutActionTracker();

    public AboutActionTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast means any argument other than an EventBuilder fails with ClassCastException,
        // and the result is always Unit.
        trackAboutAction((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackAboutAction(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "about");
    }
}
