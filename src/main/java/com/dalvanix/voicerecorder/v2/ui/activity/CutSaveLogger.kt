/*
 * Tags an analytics event builder with the cut action parameter value save.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object CutSaveLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.CUT_ACTION, "save")
    }
}
