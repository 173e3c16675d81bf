/*
 * Adds the rating result to an analytics event builder as RATING_ACTION, using the enum constant's
 * name. MainActivity creates one per rating result and passes it to Analytics.logEvent. invoke
 * casts its argument to an EventBuilder.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.analytics.Analytics;
import app.review.RatingEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RatingTracker extends Lambda implements Function1 {
    public final RatingEvent action;

    public RatingTracker(RatingEvent ratingEvent) {
        super(1);
        this.action = ratingEvent;
    }

    @Override
    public Object invoke(Object obj) {
        trackRatingAction((Analytics.EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void trackRatingAction(Analytics.EventBuilder eventBuilder) {
        eventBuilder.putParam(Analytics.ParamKey.RATING_ACTION, this.action.name());
    }
}
