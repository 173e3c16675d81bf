/*
 * Analytics builder callback that sets SETTING_ACTION to "quality". The quality dialog's handler
 * logs it as a CTA_SETTING event after storing a sample rate, and the chosen rate is not added to
 * the event.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class QualityChangeTracker extends Lambda implements Function1 {
    public static final QualityChangeTracker INSTANCE = new QualityChangeTracker();

    public QualityChangeTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackQualityChange((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackQualityChange(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "quality");
    }
}
