/*
 * Analytics builder callback that sets SETTING_ACTION to "share". SettingsActivity logs it as a
 * CTA_SETTING event on each tap of the share row, through the shared INSTANCE.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShareActionTracker extends Lambda implements Function1 {
    public static final ShareActionTracker INSTANCE = new ShareActionTracker();

    public ShareActionTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackShareAction((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackShareAction(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "share");
    }
}
