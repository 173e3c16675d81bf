/*
 * Fills the analytics event for a denied storage permission: invoking the shared instance with an
 * event builder tags it with the storage_denied permission action.
 */
package com.dalvanix.voicerecorder.v2.ui.activity.export;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StorageDeniedLogger extends Lambda implements Function1 {
   public static final StorageDeniedLogger INSTANCE = new StorageDeniedLogger();

   public final void logStorageDenied(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.PERMISSION_ACTION, "storage_denied");
   }

   @Override
   public Object invoke(Object builder) {
      this.logStorageDenied((Analytics.EventBuilder)builder);
      return Unit.INSTANCE;
   }

   public StorageDeniedLogger() {
      // Arity 1 matches Function1, the single builder argument.
      super(1);
   }
}
