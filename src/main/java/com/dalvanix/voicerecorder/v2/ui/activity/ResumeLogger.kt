/*
 * Tags an analytics event builder with the playback action parameter value resume.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object ResumeLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.PLAYBACK_ACTION, "resume")
    }
}
