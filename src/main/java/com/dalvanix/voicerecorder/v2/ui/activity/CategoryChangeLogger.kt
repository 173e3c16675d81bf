/*
 * Fills an analytics event builder with a record action parameter set to category_change.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object CategoryChangeLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "category_change")
    }
}
