/*
 * Decides at launch whether to open the v1 or v2 splash screen, or first show a page that upgrades
 * the app from v1 to v2. onCreate asks UpgradeHelper whether to show the upgrade. If so, it builds
 * the upgrade layout after a short delay. The positive button checks free space and then starts
 * UpgradeHelper.upgrade in a main-thread coroutine, reporting progress through
 * UpgradeProgressCallback, which redraws the bar. Success saves the v2 mode prefs and opens the
 * splash; failure shows a retry dialog. The awaitingUpgrade and upgradeInProgress flags decide
 * what the back key does.
 */
package com.dalvanix.voicerecorder

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.mode.AppModePrefs
import app.mode.UpgradeHelper
import app.mode.AppModeKt.isUsingV2
import app.model.fadeIn
import app.model.formatFileSize
import app.model.hide
import app.model.lower
import app.model.runDelayed
import app.model.show
import app.category.picker.DialogBuilder
import com.dalvanix.voicerecorder.v2.ui.activity.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Activity for performing upgrade from v1 to v2
 */
class RouterActivity : AppCompatActivity() {

    // When the back button is pressed while the upgrade page is shown, the activity needs to
    // distinguish whether the user is requesting for dismissing the upgrade page, or is currently
    // in the upgrading.
    private var awaitingUpgrade = false
    /**
     * Set true in onUpgradeStarted and back to false on success or when the error dialog appears;
     * while true, the back key only shows a toast.
     */
    private var upgradeInProgress = false

    /**
     * One listener is reused across retries, so onUpgradeStarted resets its progress to 0 before
     * each run.
     */
    private val progressListener = UpgradeProgressCallback()

    /**
     * Each getter calls findViewById on every access, so these only resolve once setupUpgradeView
     * has set the upgrade layout.
     */
    private val upgrade_root_layout: View get() = findViewById(R.id.upgrade_root_layout)
    private val upgrade_progress_layout: View get() = findViewById(R.id.upgrade_progress_layout)
    private val upgrade_progress_bar: View get() = findViewById(R.id.upgrade_progress_bar)
    private val upgrade_progress_text: TextView get() = findViewById(R.id.upgrade_progress_text)
    private val upgrade_positive_button: View get() = findViewById(R.id.upgrade_positive_button)
    private val upgrade_negative_button: View get() = findViewById(R.id.upgrade_negative_button)
    private val upgrade_negative_text: TextView get() = findViewById(R.id.upgrade_negative_text)

    /**
     * The immersive flag keeps both bars hidden until the user swipes from an edge; onResume and
     * onWindowFocusChanged reapply these flags because the system can show the bars again.
     */
    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (
                // Keep layout size constant
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content view is set, which here happens
        // later in setupUpgradeView.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
        hideSystemUi()

        UpgradeHelper.trackUpgradeClick("launch_app")
        // When the upgrade is due, awaitingUpgrade lets onBackPressed react, and the layout is
        // only built after a 320 ms delay; otherwise the splash opens at once.
        if (UpgradeHelper.shouldShowUpgrade()) {
            awaitingUpgrade = true
            runDelayed(320L) { setupUpgradeView() }
        } else {
            openSplashScreen()
        }
    }

    /**
     * Picks the v2 or v1 splash from isUsingV2() and then finishes, so this activity does not stay
     * behind the splash.
     */
    private fun openSplashScreen() {
        if (isUsingV2()) {
            startActivity(Intent(this, SplashActivity::class.java))
        } else {
            startActivity(Intent(this, com.dalvanix.voicerecorder.v1.activity.SplashActivity::class.java))
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // super is never called, so back never closes the activity directly: it does nothing
        // before the upgrade page, shows a toast during an upgrade, and otherwise goes through
        // onExitRequested.
        if (!awaitingUpgrade) return
        if (upgradeInProgress) {
            Toast.makeText(this, getString(R.string.upgrade_back_key_toast), Toast.LENGTH_SHORT)
                .show()
        } else {
            onExitRequested()
        }
    }

    private fun setupUpgradeView() {
        setContentView(R.layout.upgrade)
        // Hide progress bar here.
        upgrade_progress_layout.hide()
        // Setup other elements
        val upgradeButton = upgrade_positive_button
        val upgradeText = upgrade_negative_text
        upgradeButton.show()
        upgradeButton.setOnClickListener {
            // Space is checked on every click; if it is short, a dialog opens instead of the
            // upgrade.
            val spaceOkay = UpgradeHelper.hasEnoughSpace(this)
            if (spaceOkay) onUpgradeStarted() else showStorageError()
        }
        upgradeText.text = getString(getNegativeButtonLabel())

        upgrade_negative_button.setOnClickListener { onExitRequested() }

        upgrade_root_layout.fadeIn()

        // Recorded only after the page has been laid out and faded in.
        UpgradeHelper.markShown()
        UpgradeHelper.trackUpgradeClick("prompt_upgrade")
    }

    private fun showStorageError() {
        @Suppress("DEPRECATION")
        val dialog = DialogBuilder(this)
        dialog.setTitle(R.string.upgrade_error_dialog_title)
        // The message shows the total size of the existing records, formatted by formatFileSize.
        val size = formatFileSize(UpgradeHelper.getTotalRecordSize(this))
        val errorText = getString(R.string.upgrade_insufficient_storage, size)
        dialog.setMessage(errorText)
        dialog.setCancelable(false)
        dialog.setPositiveButton(R.string.upgrade_button_go_to_settings) {
            startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
        }
        dialog.setNegativeButton(getNegativeButtonLabel()) {
            onExitRequested()
        }
        dialog.show()
        UpgradeHelper.trackUpgradeClick("storage_not_enough")
    }

    /**
     * Matches onExitRequested: when the helper is enabled the label is "leave" and exiting
     * finishes the app without a splash; otherwise it is "skip" and the splash opens.
     */
    private fun getNegativeButtonLabel(): Int {
        return if (UpgradeHelper.isEnabled()) R.string.upgrade_button_leave
        else R.string.upgrade_button_skip
    }

    @Suppress("DEPRECATION")
    private fun showUpgradeError(error: UpgradeHelper.UpgradeResult) {
        val dialog = DialogBuilder(this)
        dialog.setTitle(R.string.upgrade_error_dialog_title)
        dialog.setMessage(R.string.upgrade_error_dialog_message)
        dialog.setCancelable(false)
        dialog.setPositiveButton(R.string.upgrade_button_retry) {
            onUpgradeStarted() // Retry
        }
        dialog.setNegativeButton(getNegativeButtonLabel()) {
            onExitRequested()
        }
        dialog.show()
        // Clearing the flag lets the back key exit again. The progress layout stays visible, and
        // Retry calls onUpgradeStarted, which resets it.
        upgradeInProgress = false
        // The tracked event is the result's enum name passed through lower().
        UpgradeHelper.trackUpgradeClick(error.name.lower())
    }

    private fun updateProgressBar(progress: Int) {
        // Update progress bar
        val progressBar = upgrade_progress_bar

        val params = progressBar.layoutParams as ConstraintLayout.LayoutParams
        // Progress is a percent mapped to a fraction of the constrained width, e.g. 45 gives 0.45.
        // requestLayout applies the changed params.
        params.matchConstraintPercentWidth = progress / 100f
        progressBar.requestLayout()

        // Update progress text label
        val progressText = "$progress%"
        upgrade_progress_text.text = progressText
    }

    private fun onUpgradeStarted() {
        upgradeInProgress = true
        // Reset progress
        progressListener.progress = 0
        updateProgressBar(progress = 0)
        // The click listener is removed and the buttons are hidden so that a second tap cannot
        // start another upgrade.
        upgrade_positive_button.setOnClickListener(null)
        upgrade_positive_button.hide()
        upgrade_negative_button.hide()
        upgrade_progress_layout.show()

        // The coroutine runs on the main dispatcher, so the result branches can touch views
        // directly. Its scope is not tied to this activity's lifecycle. Because the launch is
        // dispatched, "start" below is tracked before the upgrade call begins.
        GlobalScope.launch(Dispatchers.Main) {
            val result = UpgradeHelper.upgrade(this@RouterActivity, progressListener)
            when (result) {
                UpgradeHelper.UpgradeResult.SUCCESS -> onUpgradeSuccess()
                else -> showUpgradeError(result)
            }
        }

        UpgradeHelper.trackUpgradeClick("start")
    }

    private fun onUpgradeSuccess() {
        UpgradeHelper.trackUpgradeClick("success")
        upgradeInProgress = false
        // Both prefs are written before openSplashScreen, which chooses the splash through
        // isUsingV2().
        AppModePrefs.INSTANCE.isModeChosen = true
        AppModePrefs.INSTANCE.isUsingV2 = true
        openSplashScreen()
    }

    @Suppress("DEPRECATION")
    private fun onExitRequested() {
        if (UpgradeHelper.isEnabled()) {
            UpgradeHelper.trackUpgradeClick("abandon")
            finish()
        } else {
            UpgradeHelper.trackUpgradeClick("skip")
            openSplashScreen()
        }
    }

    /**
     * An inner class so it can reach the activity's views. Updates are posted with runOnUiThread,
     * so the callbacks need not arrive on the UI thread.
     */
    private inner class UpgradeProgressCallback : UpgradeHelper.UpgradeProgress() {
        @SuppressLint("SetTextI18n")
        override fun complete() {
            // The base class is updated first; complete then forces the bar to full width, swaps
            // in the full-bar drawable and sets the text to 100%.
            super.complete()
            runOnUiThread {
                val params = upgrade_progress_bar.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentWidth = 1f
                upgrade_progress_bar.requestLayout()
                upgrade_progress_bar.setBackgroundResource(R.drawable.upgrade_progress_bar_fg_full)
                upgrade_progress_text.text = "100%"
            }
        }

        override fun addProgress(progress: Int) {
            super.addProgress(progress)
            runOnUiThread {
                // Passes this.progress, the running total kept by the base class after
                // super.addProgress, not the increment received.
                updateProgressBar(this.progress)
            }
        }
    }

}
