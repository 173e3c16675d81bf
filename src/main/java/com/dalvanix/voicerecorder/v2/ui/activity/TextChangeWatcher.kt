/*
 * Forwards each text change to the counter updater as the full text length, with null text counted
 * as 0.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import app.listeners.TextChangeEvents

class TextChangeWatcher(
    private val counterUpdater: LengthCounterUpdater
) : TextChangeEvents {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        counterUpdater(s?.length ?: 0)
    }
}
