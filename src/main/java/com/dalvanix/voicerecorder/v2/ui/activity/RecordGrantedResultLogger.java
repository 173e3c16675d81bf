/*
 * Analytics builder callback that sets the permission action "record_granted".
 * SplashActivity.onRequestPermissionsResult logs it on a grant from the system dialog, using the
 * same value as RecordGrantedLogger.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Grant success result
public final class RecordGrantedResultLogger extends Lambda implements Function1 {
   public static final RecordGrantedResultLogger INSTANCE = new RecordGrantedResultLogger();

   public RecordGrantedResultLogger() {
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
