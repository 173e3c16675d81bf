/*
 * Ignores the string it is called with and always passes ALARM to the given selector.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.model.AlertType

class AlarmTypeHandler(
    private val selector: RecordTypeSelector
) : (String) -> Unit {

    private fun selectAlarm(value: String) {
        selector(AlertType.ALARM)
    }

    override fun invoke(value: String) {
        selectAlarm(value)
    }
}
