/*
 * Analytics builder callback that writes the string given to its constructor as the SETTING_ACTION
 * parameter. BoostDialogHandler creates one per change, with a value of "boost_on" or "boost_off".
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BoostChangeTracker extends Lambda implements Function1 {
    public final String actionValue;

    public BoostChangeTracker(String str) {
        super(1);
        this.actionValue = str;
    }

    @Override
    public Object invoke(Object obj) {
        trackBoostChange((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackBoostChange(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        // Only the builder is null-checked, so actionValue is passed through exactly as it was
        // stored.
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, this.actionValue);
    }
}
