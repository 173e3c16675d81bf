/*
 * Applies a recording format picked in the settings dialog. It stores the string in AppPrefs and
 * defers FormatDismissAction through runDelayed(300), which refreshes the activity's format label
 * and closes the dialog. It then logs a CTA_SETTING event. The mp3 and m4a selectors feed it fixed
 * strings.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.app.AlertDialog;

import app.model.AppUtilKt;
import app.analytics.Analytics;
import app.prefs2.AppPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormatDialogHandler extends Lambda implements Function1 {
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public FormatDialogHandler(SettingsActivity activity, AlertDialog alertDialog) {
        super(1);
        this.activity = activity;
        this.dialog = alertDialog;
    }

    @Override
    public Object invoke(Object obj) {
        applyFormat((String) obj);
        return Unit.INSTANCE;
    }

    public final void applyFormat(String format) {
        Intrinsics.checkNotNullParameter(format, "format");
        // The string is stored as given, with no check against the two formats offered.
        AppPrefs.INSTANCE.setAudioFormat(format);
        AppUtilKt.runDelayed(300L, new FormatDismissAction(this));
        Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, FormatChangeTracker.INSTANCE);
    }
}
