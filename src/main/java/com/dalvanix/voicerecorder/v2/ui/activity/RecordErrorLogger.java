/*
 * Analytics builder callback that sets the permission action "record_error". SplashActivity logs
 * it just before finishing on an unexpected request code or an empty result array.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Error in permission request
public final class RecordErrorLogger extends Lambda implements Function1 {
		public static final RecordErrorLogger INSTANCE = new RecordErrorLogger();

		public RecordErrorLogger() {
			super(1);
		}

		public final void logEvent(Analytics.EventBuilder receiver) {
			receiver.putParam(Analytics.ParamKey.PERMISSION_ACTION, "record_error");
		}

		@Override
		public Object invoke(Object builder) {
			// The cast requires an Analytics.EventBuilder argument.
			logEvent((Analytics.EventBuilder) builder);
			return Unit.INSTANCE;
		}
	}
