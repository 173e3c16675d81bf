/*
 * Analytics builder callback that sets the permission action "record_disabled".
 * SplashActivity.showGoToSettingsDialog logs it when the system will no longer show a rationale.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Permission disabled
public final class RecordDisabledLogger extends Lambda implements Function1 {
   public static final RecordDisabledLogger INSTANCE = new RecordDisabledLogger();

   public RecordDisabledLogger() {
      super(1);
   }

   public final void logEvent(Analytics.EventBuilder receiver) {
      receiver.putParam(Analytics.ParamKey.PERMISSION_ACTION, "record_disabled");
   }

   @Override
   public Object invoke(Object builder) {
      // The cast requires an Analytics.EventBuilder argument.
      logEvent((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
   }
}
