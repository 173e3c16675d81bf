/*
 * Handles a chosen alert type for one record by closing the dialog and saving the record as that
 * type.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.app.AlertDialog
import app.model.AlertType
import com.dalvanix.voicerecorder.v2.data.model.Record

class RecordTypeSelector(
    private val activity: PlaybackActivity,
    private val dialog: AlertDialog,
    private val record: Record
) : (AlertType) -> Unit {

    private fun onTypeSelected(type: AlertType) {
        // Closed first, so the dialog is already gone while saving runs.
        dialog.dismiss()
        PlaybackActivity.saveAsRingtone(
            activity = activity,
            record = record,
            type = type
        )
    }

    override fun invoke(type: AlertType) {
        onTypeSelected(type)
    }
}
