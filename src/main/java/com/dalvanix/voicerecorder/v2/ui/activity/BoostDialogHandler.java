/*
 * Applies a volume booster choice made in the settings dialog. It stores the flag in AppPrefs and
 * posts a RetryState event on the default EventBus. It then defers BoostDismissAction through
 * runDelayed(300), which refreshes the activity's label and closes the dialog, and logs a
 * CTA_SETTING event. BoostOnSelector and BoostOffSelector call applyBoost with "true" or "false".
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.app.AlertDialog;

import app.model.AppUtilKt;
import app.analytics.Analytics;
import app.model2.RetryState;
import app.prefs2.AppPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class BoostDialogHandler extends Lambda implements Function1 {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public BoostDialogHandler(SettingsActivity activity, AlertDialog alertDialog) {
        super(1);
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke(Object obj) {
        applyBoost((String) obj);
        return Unit.INSTANCE;
    }

    public final void applyBoost(String enable) {
        Intrinsics.checkNotNullParameter(enable, "enable");
        // Boolean.parseBoolean accepts "true" in any letter case, and every other string,
        // including "false", turns the booster off.
        AppPrefs.INSTANCE.setUseVolumeBooster(Boolean.parseBoolean(enable));
        EventBus.getDefault().post(new RetryState());
        AppUtilKt.runDelayed(300L, new BoostDismissAction(this));
        StringBuilder builder = new StringBuilder();
        builder.append("boost_");
        // The flag is read back from AppPrefs, so the key becomes "boost_on" after
        // applyBoost("true") and "boost_off" after applyBoost("false").
        builder.append(AppPrefs.INSTANCE.isUseVolumeBooster() ? "on" : "off");
        String key = builder.toString();
        Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, new BoostChangeTracker(key));
    }
}
