/*
 * Analytics builder callback that tags a permission event with the action "record_abandon".
 * SplashActivity.exitApp logs it when the user leaves from a permission dialog or presses back
 * while a dialog is up.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Give up
public final class RecordAbandonLogger extends Lambda implements Function1 {
   public static final RecordAbandonLogger INSTANCE = new RecordAbandonLogger();

   public RecordAbandonLogger() {
      super(1);
   }

   public final void logEvent(Analytics.EventBuilder receiver) {
      receiver.putParam(Analytics.ParamKey.PERMISSION_ACTION, "record_abandon");
   }

   @Override
   public Object invoke(Object builder) {
      // The cast requires an Analytics.EventBuilder argument.
      logEvent((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
   }
}
