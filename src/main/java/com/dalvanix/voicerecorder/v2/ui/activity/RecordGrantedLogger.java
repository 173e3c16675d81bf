/*
 * Analytics builder callback that sets the permission action "record_granted".
 * SplashActivity.onActivityResult logs it when the user returns from the settings page with the
 * permission granted.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Success
public final class RecordGrantedLogger extends Lambda implements Function1 {
   public static final RecordGrantedLogger INSTANCE = new RecordGrantedLogger();

   public RecordGrantedLogger() {
      super(1);
   }

   public final void logEvent(Analytics.EventBuilder receiver) {
      receiver.putParam(Analytics.ParamKey.PERMISSION_ACTION, "record_granted");
   }

   @Override
   public Object invoke(Object builder) {
      // The cast requires an Analytics.EventBuilder argument.
      logEvent((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
   }
}
