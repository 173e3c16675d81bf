/*
 * Shows the given action popup on every click, whatever view was clicked.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.view.View
import app.category.picker.ActionPopup

class PlaybackClickListener(
    private val popup: ActionPopup
) : View.OnClickListener {
    override fun onClick(view: View) {
        popup.show()
    }
}
