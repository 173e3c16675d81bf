/*
 * Handles clicks on the shared multi-choice menu. A click that AppCore's default debounce check
 * rejects is dropped; otherwise an ErrorState event is posted on the default EventBus.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.view.View;

import app.model.AppCore;
import app.model2.ErrorState;

import org.greenrobot.eventbus.EventBus;

public final class MultiChoiceClickListener implements View.OnClickListener {
    public static final MultiChoiceClickListener INSTANCE = new MultiChoiceClickListener();

    @Override
    public final void onClick(View view) {
        if (AppCore.isDebouncedDefault(AppCore.Companion.getInstance(), 0L, 1, null)) {
            return;
        }
        EventBus.getDefault().post(new ErrorState());
    }
}
