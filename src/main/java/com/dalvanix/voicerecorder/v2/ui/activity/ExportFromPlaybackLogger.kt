/*
 * Tags an analytics event builder with the export action parameter value from_playback.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object ExportFromPlaybackLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.EXPORT_ACTION, "from_playback")
    }
}
