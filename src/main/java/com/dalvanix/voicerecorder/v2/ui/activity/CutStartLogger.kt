/*
 * Tags an analytics event builder with the cut action parameter value start.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object CutStartLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.CUT_ACTION, "start")
    }
}
