/*
 * Tags an analytics event builder with the record action parameter value rename.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

object RenameLogger : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "rename")
    }
}
