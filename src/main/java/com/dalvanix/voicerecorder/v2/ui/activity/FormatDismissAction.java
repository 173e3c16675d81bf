/*
 * Deferred step of a format change: it refreshes the record format label on the handler's
 * SettingsActivity, which shows the stored string, and then dismisses the handler's dialog.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FormatDismissAction extends Lambda implements Function0 {
    public final FormatDialogHandler handler;

    public FormatDismissAction(FormatDialogHandler formatDialogHandler) {
        super(0);
        this.handler = formatDialogHandler;
    }

    @Override
    public Object invoke() {
        onFormatSaved();
        return Unit.INSTANCE;
    }

    public final void onFormatSaved() {
        this.handler.activity.updateRecordFormatText();
        this.handler.dialog.dismiss();
    }
}
