/*
 * Analytics builder callback that sets SETTING_ACTION to "format". FormatDialogHandler logs it
 * through the shared INSTANCE each time a format is applied, and the parameter does not say which
 * format was chosen.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormatChangeTracker extends Lambda implements Function1 {
    public static final FormatChangeTracker INSTANCE = new FormatChangeTracker();

    public FormatChangeTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackFormatChange((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackFormatChange(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "format");
    }
}
