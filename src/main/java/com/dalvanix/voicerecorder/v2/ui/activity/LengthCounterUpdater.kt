/*
 * Shows the typed length of a record name in a counter view, hiding it when the length is zero and
 * switching its color when the length equals the configured maximum.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.view.View
import android.widget.TextView
import app.model.ColorIds
import app.model.IconIds
import app.model.IntegerIds
import app.model.getColor
import app.model.hide
import app.model.show

class LengthCounterUpdater(
    private val activity: PlaybackActivity,
    private val view: View
) : (Int) -> Unit {

    override fun invoke(count: Int) {
        val maxLength = activity.resources.getInteger(IntegerIds.recordNameMaxLength)
        val counter = view.findViewById<TextView>(IconIds.lengthCounter)
        // A count of 0 hides the counter, though its text and color are still updated below.
        if (count > 0) {
            counter.show()
        } else {
            counter.hide()
        }
        counter.text = count.toString()
        // The counter changes color once the limit is reached
        counter.setTextColor(
            getColor(
                if (count == maxLength) ColorIds.counterFull else ColorIds.counterNormal
            )
        )
    }
}
