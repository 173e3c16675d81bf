/*
 * Fills the analytics event for a granted storage permission: invoking the shared instance with an
 * event builder tags it with the storage_granted permission action.
 */
package com.dalvanix.voicerecorder.v2.ui.activity.export;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StorageGrantedLogger extends Lambda implements Function1 {
   public static final StorageGrantedLogger INSTANCE = new StorageGrantedLogger();

   public final void logStorageGranted(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.PERMISSION_ACTION, "storage_granted");
   }

   @Override
   public Object invoke(Object builder) {
      this.logStorageGranted((Analytics.EventBuilder)builder);
      return Unit.INSTANCE;
   }

   public StorageGrantedLogger() {
      // Arity 1 matches Function1, the single builder argument.
      super(1);
   }
}
