/*
 * Button callback for the booster dialog's on option. The string it receives is only null-checked
 * and otherwise ignored, and it always calls applyBoost on the shared handler with
 * String.valueOf(true), which is "true".
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BoostOnSelector extends Lambda implements Function1 {
    public final BoostDialogHandler handler;

    public BoostOnSelector(BoostDialogHandler boostDialogHandler) {
        super(1);
        this.handler = boostDialogHandler;
    }

    @Override
    public Object invoke(Object obj) {
        selectBoostOn((String) obj);
        return Unit.INSTANCE;
    }

    public final void selectBoostOn(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.handler.applyBoost(String.valueOf(true));
    }
}
