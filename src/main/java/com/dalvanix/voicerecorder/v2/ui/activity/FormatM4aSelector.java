/*
 * Button callback for the format dialog's m4a option. Its string argument is only null-checked,
 * and the handler always receives "m4a", which is the key the button is registered under in
 * openFormatDialog.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormatM4aSelector extends Lambda implements Function1 {
    public final FormatDialogHandler handler;

    public FormatM4aSelector(FormatDialogHandler formatDialogHandler) {
        super(1);
        this.handler = formatDialogHandler;
    }

    @Override
    public Object invoke(Object obj) {
        selectM4a((String) obj);
        return Unit.INSTANCE;
    }

    public final void selectM4a(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.handler.applyFormat("m4a");
    }
}
