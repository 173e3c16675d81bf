/*
 * Analytics builder callback that sets the permission action "record_denied".
 * SplashActivity.showPermissionDeniedDialog logs it each time the Allow/Exit dialog is shown.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Denied
public final class RecordDeniedLogger extends Lambda implements Function1 {
   public static final RecordDeniedLogger INSTANCE = new RecordDeniedLogger();

   public RecordDeniedLogger() {
      super(1);
   }

   public final void logEvent(Analytics.EventBuilder receiver) {
      receiver.putParam(Analytics.ParamKey.PERMISSION_ACTION, "record_denied");
   }

   @Override
   public Object invoke(Object builder) {
      // The cast requires an Analytics.EventBuilder argument.
      logEvent((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
   }
}
