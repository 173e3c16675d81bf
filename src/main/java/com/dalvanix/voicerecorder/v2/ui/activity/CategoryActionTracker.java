/*
 * Analytics builder callback that sets SETTING_ACTION to "category". SettingsActivity logs it as a
 * CTA_SETTING event just before opening CategoryActivity, which happens only when the repository
 * reports at least one category.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CategoryActionTracker extends Lambda implements Function1 {
    public static final CategoryActionTracker INSTANCE = new CategoryActionTracker();

    public CategoryActionTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        trackCategoryAction((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackCategoryAction(Analytics.EventBuilder $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.putParam(Analytics.ParamKey.SETTING_ACTION, "category");
    }
}
