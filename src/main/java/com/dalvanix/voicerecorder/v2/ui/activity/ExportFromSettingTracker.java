/*
 * Analytics builder callback that sets EXPORT_ACTION, not SETTING_ACTION, to "from_setting".
 * SettingsActivity logs it as a CTA_EXPORT event only on the path that opens ExportActivity, that
 * is, when the exporter holds at least one record.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExportFromSettingTracker extends Lambda implements Function1 {
    public static final ExportFromSettingTracker INSTANCE = new ExportFromSettingTracker();

    public ExportFromSettingTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackExportFromSetting((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackExportFromSetting(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.EXPORT_ACTION, "from_setting");
    }
}
