/*
 * Runs one export on the shared AppCore.exporter inside a progress dialog and reports the outcome
 * to an ExportResultListener. show displays the dialog, starts the exporter and wires the cancel
 * button. Exporter events then switch the same inflated views between progress, error and success
 * states: START updates the counter, each DONE widens the bar, and the DONE with nothing remaining
 * turns the dialog to success. ERROR offers a retry that restarts the exporter, which skips
 * records it already copied.
 */
package app.export

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.model.AppCore
import app.model.hide
import app.model.runDelayed
import app.model.show
import com.dalvanix.voicerecorder.v2.R

@SuppressLint("SetTextI18n")
class ExportDialog(context: Context, private val listener: ExportResultListener) {

    interface ExportResultListener {

        fun onResult(result: DialogResult)

    }

    /**
     * CANCEL comes from the cancel button or a cancelled dialog; DONE comes only from the button
     * shown after success.
     */
    enum class DialogResult {
        CANCEL,
        DONE
    }

    /**
     * Inflated once with no parent, so every state method below edits the same views that show
     * hands to the dialog.
     */
    private val root = LayoutInflater.from(context).inflate(R.layout.export_dialog, null)
    private val title = root.findViewById<TextView>(R.id.export_title)
    private val bar = root.findViewById<View>(R.id.export_progress_bar)
    private val progress = root.findViewById<TextView>(R.id.export_progress)
    private val spinner = root.findViewById<View>(R.id.export_spinner)
    private val success = root.findViewById<View>(R.id.export_success)
    private val failure = root.findViewById<View>(R.id.export_failure)
    private val negative = root.findViewById<View>(R.id.export_negative)
    private val actionButton = root.findViewById<View>(R.id.export_ok)
    private val text = root.findViewById<TextView>(R.id.export_tip)

    private val exporter = AppCore.exporter
    private var dialog: AlertDialog? = null
    /**
     * Turns exporter events into view updates; remaining is the number of queued records not yet
     * exported.
     */
    private val exporterListener = object : RecordExporter.ExportEventListener {
        override fun onEvent(event: RecordExporter.ExportEvent, index: Int, remaining: Int) {
            when (event) {
                RecordExporter.ExportEvent.DONE -> {
                    updateProgress(index, remaining)
                }
                RecordExporter.ExportEvent.ERROR -> {
                    showError()
                }
                RecordExporter.ExportEvent.START -> {
                    showProgress(index)
                }
            }
        }
    }

    /**
     * Reached from updateProgress once remaining is 0. Cancel is hidden, so the action button is
     * then the only way to close the dialog, and it reports DONE.
     */
    private fun showSuccess() {
        title.setText(R.string.export_dialog_success_title)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.colorSuccess))
        success.show()
        negative.hide()

        (bar.layoutParams as ConstraintLayout.LayoutParams).apply {
            // A width percent of 1 fills the bar, whatever fraction the last update set.
            matchConstraintPercentWidth = 1f
            bar.requestLayout()
        }

        bar.setBackgroundResource(R.drawable.export_success)
        text.setTextColor(ContextCompat.getColor(text.context, R.color.colorPrimary))
        text.setText(R.string.export_dialog_tip)

        actionButton.setOnClickListener {
            Analytics.logEvent(Analytics.EventType.CTA_EXPORT) {
                putParam(Analytics.ParamKey.EXPORT_ACTION, "complete")
            }

            dialog?.dismiss()
            listener.onResult(DialogResult.DONE)
        }
    }

    /**
     * index is the position of the record just copied, so the counter shows index + 1, e.g. "3 /
     * 4" after record 2.
     */
    private fun updateProgress(index: Int, remaining: Int) {
        (bar.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The bar follows the finished count: DONE for record 0 of 4 gives 1 / 4, record 2 of
            // 4 gives 0.75 and the last record fills it. A fraction under 0.01 is raised to 0.01
            // so the bar stays visible.
            val percentage = ((index + 1) / exporter.recordCount.toFloat()).let {
                if (it < 0.01f) 0.01f else it
            }
            matchConstraintPercentWidth = percentage
            bar.requestLayout()
        }

        bar.setBackgroundResource(R.drawable.export_progress)
        progress.text = "${index + 1} / ${exporter.recordCount}"

        // remaining reaches 0 only when every queued record is in the exported list, including
        // those copied by an earlier run.
        if (remaining == 0) {
            showSuccess()
        }
    }

    /**
     * The bar and counter keep their last values, cancel stays available, and the action button
     * becomes a retry.
     */
    private fun showError() {
        title.setText(R.string.export_dialog_error_title)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.colorError))
        failure.show()
        text.setTextColor(ContextCompat.getColor(text.context, R.color.colorError))
        text.setText(R.string.export_dialog_failure_tip)
        actionButton.setOnClickListener {
            // When isDebounced(600) is true the tap is dropped and no retry starts.
            if (AppCore.instance.isDebounced(600)) {
                return@setOnClickListener
            }

            showRetrying()
            Analytics.logEvent(Analytics.EventType.CTA_EXPORT) {
                putParam(Analytics.ParamKey.EXPORT_ACTION, "retry")
            }
        }
    }

    private fun showRetrying() {
        failure.hide()
        spinner.show()
        text.setTextColor(ContextCompat.getColor(text.context, R.color.colorSecondary))
        text.setText(R.string.export_dialog_tip)
        title.setText(R.string.export_dialog_loading_title)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.colorPrimary))
        // With no listener, taps during the retry do nothing until a later state sets one.
        actionButton.setOnClickListener(null)

        // Restarts after 300 ms. A refused start closes the dialog with a toast, as in show, but
        // calls no result listener.
        runDelayed(300) {
            if (!exporter.start(exporterListener)) {
                dialog?.dismiss()
                AppCore.toaster.showResource(text.context, R.string.export_toast_export_denied, false)
            }
        }
    }

    /**
     * index is the position of the record about to be copied; every record before it is already
     * exported, so "2 / 4" means two are done.
     */
    private fun showProgress(index: Int) {
        title.setText(R.string.export_dialog_loading_title)
        title.setTextColor(ContextCompat.getColor(title.context, R.color.colorPrimary))
        spinner.show()
        progress.text = "$index / ${exporter.recordCount}"
    }

    fun show(context: Context) {
        // Not cancelable, so a back press or an outside tap leaves it open.
        val dialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setOnCancelListener { listener.onResult(DialogResult.CANCEL) }
            .setView(root)
            .show()

        // start refuses when the exporter has no target; the dialog then closes at once with a
        // toast and no result callback.
        if (!exporter.start(exporterListener)) {
            dialog.dismiss()
            AppCore.toaster.showResource(context, R.string.export_toast_export_denied, false)
            return
        }

        // start only launches a coroutine, so these views are reset before any export event is
        // handled.
        spinner.hide()
        success.hide()
        failure.hide()

        negative.setOnClickListener {
            Analytics.logEvent(Analytics.EventType.CTA_EXPORT) {
                putParam(Analytics.ParamKey.EXPORT_ACTION, "cancel")
            }

            // cancel only sets a flag. The dialog closes and reports CANCEL without waiting, and
            // the export stops before its next record.
            exporter.cancel()
            dialog.dismiss()
            listener.onResult(DialogResult.CANCEL)
        }

        // Stored only after the exporter accepted the start, so the success and retry handlers can
        // dismiss the dialog.
        this.dialog = dialog
    }

}
