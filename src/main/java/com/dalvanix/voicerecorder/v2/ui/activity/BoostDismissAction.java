/*
 * Deferred step of a booster change: when run, it refreshes the volume booster label on the
 * handler's SettingsActivity and then dismisses the handler's dialog. It reaches both through the
 * BoostDialogHandler it was given.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BoostDismissAction extends Lambda implements Function0 {
    public final BoostDialogHandler handler;

    public BoostDismissAction(BoostDialogHandler boostDialogHandler) {
        super(0);
        this.handler = boostDialogHandler;
    }

    @Override
    public Object invoke() {
        onBoostSaved();
        return Unit.INSTANCE;
    }

    public final void onBoostSaved() {
        this.handler.activity.updateVolumeBoosterText();
        this.handler.dialog.dismiss();
    }
}
