/*
 * Analytics builder callback that sets SETTING_ACTION to "export". SettingsActivity logs it as a
 * CTA_SETTING event on every tap of the export row that is not debounced, whether or not any
 * records were found.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExportSettingTracker extends Lambda implements Function1 {
    public static final ExportSettingTracker INSTANCE = new ExportSettingTracker();

    public ExportSettingTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackSettingExport((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackSettingExport(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "export");
    }
}
