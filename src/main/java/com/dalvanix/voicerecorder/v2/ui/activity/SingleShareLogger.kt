/*
 * Tags an analytics event builder with the record action parameter value single_share.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object SingleShareLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "single_share")
    }
}
