/*
 * Tags an analytics event builder with the record action parameter value single_delete.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object SingleDeleteLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "single_delete")
    }
}
