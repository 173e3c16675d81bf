/*
 * Ignores the string it is called with and always passes PHONE to the given selector.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.model.AlertType

class PhoneTypeHandler(
    private val selector: RecordTypeSelector
) : (String) -> Unit {

    private fun selectPhone(value: String) {
        selector(AlertType.PHONE)
    }

    override fun invoke(value: String) {
        selectPhone(value)
    }
}
