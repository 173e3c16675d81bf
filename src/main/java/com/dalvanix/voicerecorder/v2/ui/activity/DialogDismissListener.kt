/*
 * Closes the dialog given at construction on any click, whatever view was clicked.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.app.AlertDialog
import android.view.View

class DialogDismissListener(
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
