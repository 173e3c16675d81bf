/*
 * Sets the record action parameter to ringtone_ followed by the suffix, so suffix alarm gives
 * ringtone_alarm.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.analytics.Analytics

class RingtoneLogger(
    private val suffix: String
) : (Analytics.EventBuilder) -> Unit {
    override fun invoke(builder: Analytics.EventBuilder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "ringtone_$suffix")
    }
}
