/*
 * Ignores the string it is called with and always passes NOTIFICATION to the given selector, like
 * the other type handlers.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.model.AlertType

class NotificationTypeHandler(
    private val selector: RecordTypeSelector
) : (String) -> Unit {

    private fun selectNotification(value: String) {
        selector(AlertType.NOTIFICATION)
    }

    override fun invoke(value: String) {
        selectNotification(value)
    }
}
