/*
 * Analytics builder callback that sets the permission action "record_denied". SplashActivity logs
 * it when a repeated denial finishes the screen, using the same value as RecordDeniedLogger.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RecordDeniedResultLogger extends Lambda implements Function1 {
	// Denied result
	public static final RecordDeniedResultLogger INSTANCE = new RecordDeniedResultLogger();

	public RecordDeniedResultLogger() {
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
