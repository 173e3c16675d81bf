/*
 * Button callback for the format dialog's mp3 option. Its string argument is only null-checked,
 * and the handler always receives "mp3", which is the key the button is registered under in
 * openFormatDialog.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormatMp3Selector extends Lambda implements Function1 {
    public final FormatDialogHandler handler;

    public FormatMp3Selector(FormatDialogHandler formatDialogHandler) {
        super(1);
        this.handler = formatDialogHandler;
    }

    @Override
    public Object invoke(Object obj) {
        selectMp3((String) obj);
        return Unit.INSTANCE;
    }

    public final void selectMp3(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.handler.applyFormat("mp3");
    }
}
