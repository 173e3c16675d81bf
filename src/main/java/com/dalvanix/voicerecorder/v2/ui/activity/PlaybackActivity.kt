/*
 * Shows one record and drives a single MediaPlayer for it, with menu actions that change the file,
 * the database row or the system sounds. The record field holds what is on screen and is replaced
 * only through showRecord, while player and playing hold the playback state. startPlayback, step,
 * startCut, deleteRecord and onDestroy all go through releasePlayer first, so at most one player
 * is kept and the ticker stops with it. progressTicker polls the player every 200 ms on the main
 * thread while playing is true. Record changes go to the repository first and are then posted on
 * the EventBus for the list.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import app.analytics.Analytics
import app.category.picker.ActionPopup
import app.category.picker.CategoryButtonGroup
import app.category.picker.CategoryPicker
import app.category.picker.DialogBuilder
import app.model.AlertType
import app.model.AppCore
import app.model.IntegerIds
import app.model.formatDateTime
import app.model.formatDuration
import app.model.formatFileSize
import app.model.lower
import app.model2.RecordEvent
import app.model2.RecordsFooter
import app.ui.base.TitlebarActivity
import com.dalvanix.voicerecorder.R
import com.dalvanix.voicerecorder.v2.data.model.Category
import com.dalvanix.voicerecorder.v2.data.model.Record
import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity
import com.mivelor.audioeditor.RingdroidEditActivity
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Plays one record of the v2 list and acts on it: pause and resume, seek, rewind and forward,
 * next and previous within the category the list showed, and from the menu rename, delete, share,
 * category, ringtone, cut and export. Opened with the string extras arg_record_id, arg_auto_start
 * and arg_current_category (absent for all records). Changes to the record are posted on the bus.
 */
class PlaybackActivity : TitlebarActivity() {

    companion object {
        /**
         * startCut sends this code and onActivityResult ignores any result that does not carry it.
         */
        const val REQUEST_CUT = 9529

        /** Rewind and forward step. */
        const val SEEK_STEP = 5000

        /**
         * Copies the record into the public folder of the sound type, adds it to the media store and
         * makes it the default sound of that type. Writing the default needs the system settings
         * grant; without it the grant screen is opened and nothing is set.
         */
        fun saveAsRingtone(activity: PlaybackActivity, record: Record, type: AlertType) {
            // Settings.System.canWrite exists only from API 23, and below that the write grant is
            // given at install, so the check is skipped there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
                activity.showToast(R.string.v2_playback_write_settings, false)
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
                // Nothing is retried after the grant screen, so the user picks the sound type
                // again once the grant is given.
                return
            }

            // Pairs the ringtone manager's type with the public folder the copy goes to, e.g.
            // NOTIFICATION gives TYPE_NOTIFICATION and the Notifications folder.
            val (ringtoneType, folder) = when (type) {
                AlertType.PHONE -> RingtoneManager.TYPE_RINGTONE to Environment.DIRECTORY_RINGTONES
                AlertType.NOTIFICATION -> RingtoneManager.TYPE_NOTIFICATION to Environment.DIRECTORY_NOTIFICATIONS
                AlertType.ALARM -> RingtoneManager.TYPE_ALARM to Environment.DIRECTORY_ALARMS
            }

            try {
                val source = File(record.path)
                val dir = Environment.getExternalStoragePublicDirectory(folder)
                dir.mkdirs()
                // overwrite = true replaces an earlier copy of the same name in that folder;
                // copyTo returns the new file, which is what gets registered.
                val target = source.copyTo(File(dir, source.name), overwrite = true)

                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DATA, target.absolutePath)
                    put(MediaStore.MediaColumns.TITLE, target.nameWithoutExtension)
                    // Only the m4a extension is labelled audio/mp4; every other extension is
                    // labelled audio/mpeg.
                    put(MediaStore.MediaColumns.MIME_TYPE, if (target.extension == "m4a") "audio/mp4" else "audio/mpeg")
                    // Exactly one of the three flags is true, the one matching the chosen type.
                    put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == AlertType.PHONE)
                    put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == AlertType.NOTIFICATION)
                    put(MediaStore.Audio.AudioColumns.IS_ALARM, type == AlertType.ALARM)
                }
                // A null from getContentUriForPath fails the !! and a null insert result is turned
                // into an exception, so both reach the same catch as a failed copy.
                val uri = activity.contentResolver.insert(
                    MediaStore.Audio.Media.getContentUriForPath(target.absolutePath)!!, values
                ) ?: throw IllegalStateException("media store refused " + target.name)

                // The default is set only after the copy has been inserted and has a media store
                // URI.
                RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, uri)
                activity.showMessageToast(
                    activity.getString(R.string.v2_playback_ringtone_set, activity.getString(type.labelRes)), false
                )
                // The lowercased type name is logged, e.g. AlertType.ALARM logs "alarm".
                Analytics.logEvent(Analytics.EventType.CTA_RECORD, RingtoneLogger(type.name.lower()))
            } catch (e: Exception) {
                // Failures of the copy, the insert or the default all end here: Crashlytics
                // records them and a failure toast is shown.
                Analytics.logException(e)
                activity.showToast(R.string.v2_playback_ringtone_failed, false)
            }
        }
    }

    /**
     * Null only until onCreate finds the record; every menu action returns early while it is null.
     */
    var record: Record? = null
    var currentCategory: String? = null
    /**
     * Non-null from a successful startPlayback until releasePlayer; after completion it is kept,
     * so a tap restarts it.
     */
    var player: MediaPlayer? = null
    /**
     * Set true as soon as preparation begins, not when sound starts, so the ticker runs from the
     * first tap.
     */
    var playing = false
    /**
     * True while the user drags the bar; the ticker then leaves the bar and time alone.
     */
    var tracking = false

    /**
     * Bound to the main looper so the ticker can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var nameView: TextView
    private lateinit var infoView: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var currentTimeView: TextView
    private lateinit var durationView: TextView
    private lateinit var playButton: ImageView

    /** Moves the bar and the time along with the player while it plays. */
    private val progressTicker = object : Runnable {
        override fun run() {
            val mp = player ?: return
            // While the user drags, the player's position is not written over the finger's
            // position.
            if (playing && !tracking) {
                val position = mp.currentPosition
                seekBar.progress = position
                currentTimeView.text = formatDuration(position.toLong())
            }
            // Reschedules itself only while playing; after a pause or completion it runs once more
            // and stops until it is posted again.
            if (playing) {
                handler.postDelayed(this, 200L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)

        // Every extra arrives as a string (BaseActivity.openActivityWithParams).
        val recordId = intent.getStringExtra("arg_record_id")?.toLongOrNull()
        // The nullable equals gives false when the extra is absent, so playback then waits for a
        // tap.
        val autoStart = intent.getStringExtra("arg_auto_start").equals("true", ignoreCase = true)
        // Null means all records; step passes it unchanged to listByCategoryName.
        currentCategory = intent.getStringExtra("arg_current_category")

        val found = recordId?.let { repository.records.findById(it) }
        // Returning here, before the views are bound, keeps the lateinit fields from being read.
        if (found == null) {
            showToast(R.string.v2_playback_record_missing, false)
            finish()
            return
        }

        nameView = findViewById(R.id.playback_name)
        infoView = findViewById(R.id.playback_info)
        seekBar = findViewById(R.id.playback_seek)
        currentTimeView = findViewById(R.id.playback_current_time)
        durationView = findViewById(R.id.playback_duration)
        playButton = findViewById(R.id.playback_play)

        playButton.setOnClickListener { togglePlayback() }
        findViewById<View>(R.id.playback_rewind).setOnClickListener { seekBy(-SEEK_STEP) }
        findViewById<View>(R.id.playback_forward).setOnClickListener { seekBy(SEEK_STEP) }
        findViewById<View>(R.id.playback_next).setOnClickListener { step(1) }
        findViewById<View>(R.id.playback_previous).setOnClickListener { step(-1) }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the time here; the ticker and seekBy write the time
                // themselves.
                if (fromUser) {
                    currentTimeView.text = formatDuration(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                tracking = true
            }

            // The player seeks once, on release, not at every drag step; clearing tracking lets
            // the ticker resume.
            override fun onStopTrackingTouch(bar: SeekBar) {
                tracking = false
                player?.seekTo(bar.progress)
                Analytics.logEvent(Analytics.EventType.CTA_PLAYBACK, DragLogger)
            }
        })

        val more = findViewById<View>(R.id.playback_more)
        val popup = ActionPopup.Builder()
            .setAnchor(more)
            .addAction(getString(R.string.v2_label_rename), R.drawable.ic_rename, false) { showRenameDialog() }
            .addAction(getString(R.string.v2_action_category), R.drawable.ic_category, false) { showCategoryPicker() }
            .addAction(getString(R.string.v2_list_share), R.drawable.ic_share, false) { shareRecord() }
            .addAction(getString(R.string.v2_action_ringtone), R.drawable.ic_ringtone, false) { showRingtoneDialog() }
            .addAction(getString(R.string.v2_action_cut), R.drawable.ic_cut, false) { startCut() }
            .addAction(getString(R.string.v2_action_export), R.drawable.ic_export, false) { exportRecord() }
            .addAction(getString(R.string.v2_label_delete), R.drawable.ic_delete, true) { confirmDelete() }
            .build()
        more.setOnClickListener(PlaybackClickListener(popup))

        // showRecord must come before startPlayback, which plays whatever record holds.
        showRecord(found)
        if (autoStart) {
            startPlayback()
        }
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Resets the bar and labels but leaves the player alone; callers release or restart it. The
     * bar's units are milliseconds, the same as currentPosition.
     */
    fun showRecord(r: Record) {
        record = r
        titlebar.setTitle(r.name)
        nameView.text = r.name
        infoView.text = formatDateTime(r.timestamp) + "  " + formatFileSize(r.size)
        seekBar.max = r.duration.toInt()
        seekBar.progress = 0
        currentTimeView.text = formatDuration(0L)
        durationView.text = formatDuration(r.duration)
        updatePlayButton()
    }

    private fun updatePlayButton() {
        playButton.setImageResource(if (playing) R.drawable.v2_pause else R.drawable.v2_play)
    }

    /** Prepares a new player for the shown record; it starts as soon as it is prepared. */
    fun startPlayback() {
        // Releasing first also sets playing false, so a missing file leaves the screen stopped.
        val r = record ?: return
        releasePlayer()
        if (!File(r.path).exists()) {
            showToast(R.string.v2_playback_record_missing, false)
            return
        }
        try {
            val mp = MediaPlayer()
            mp.setDataSource(r.path)
            mp.setOnPreparedListener(PlaybackStarter)
            mp.setOnCompletionListener { onPlaybackCompleted() }
            // prepareAsync returns at once; the prepared listener starts the sound later.
            mp.prepareAsync()
            player = mp
        } catch (e: Exception) {
            Analytics.logException(e)
            releasePlayer()
            showToast(R.string.v2_playback_failed, false)
            return
        }
        // Reached only when setup succeeded; the ticker reads currentPosition from here on.
        playing = true
        updatePlayButton()
        handler.post(progressTicker)
        Analytics.logEvent(Analytics.EventType.CTA_PLAYBACK, StartLogger)
    }

    /**
     * No player means a fresh start, playing means pause, and otherwise the kept player is started
     * again (after completion MediaPlayer starts from the beginning).
     */
    fun togglePlayback() {
        val mp = player
        when {
            mp == null -> startPlayback()
            playing -> {
                mp.pause()
                playing = false
                updatePlayButton()
                Analytics.logEvent(Analytics.EventType.CTA_PLAYBACK, PauseLogger)
            }
            else -> {
                mp.start()
                playing = true
                updatePlayButton()
                handler.post(progressTicker)
                Analytics.logEvent(Analytics.EventType.CTA_PLAYBACK, ResumeLogger)
            }
        }
    }

    /**
     * The player is kept, so togglePlayback can restart it; playing false stops the ticker on its
     * next run.
     */
    private fun onPlaybackCompleted() {
        playing = false
        updatePlayButton()
        seekBar.progress = 0
        currentTimeView.text = formatDuration(0L)
    }

    /** Rewind (negative step) or forward, kept within the record. */
    fun seekBy(step: Int) {
        val mp = player ?: return
        // Clamped to the record's length in the bar, e.g. at 3,000 ms a rewind gives -2,000,
        // clamped to 0; at 58,000 of 60,000 a forward gives 60,000.
        val target = (mp.currentPosition + step).coerceIn(0, seekBar.max)
        mp.seekTo(target)
        seekBar.progress = target
        currentTimeView.text = formatDuration(target.toLong())
        Analytics.logEvent(
            Analytics.EventType.CTA_PLAYBACK,
            if (step < 0) RewindLogger else ForwardLogger
        )
    }

    /** Plays the record after (1) or before (-1) the shown one in the current category. */
    fun step(direction: Int) {
        val r = record ?: return
        // The list is queried again on each press, so the order is the repository's current order
        // for the category.
        val records = repository.records.listByCategoryName(currentCategory)
        // When the shown record is no longer in the list indexOfFirst gives -1: next then plays
        // the first record (index 0) and previous gets -2 and does nothing.
        val index = records.indexOfFirst { it.id == r.id } + direction
        if (index < 0 || index >= records.size) return
        Analytics.logEvent(Analytics.EventType.CTA_PLAYBACK, if (direction > 0) NextLogger else PreviousLogger)
        releasePlayer()
        showRecord(records[index])
        startPlayback()
    }

    fun releasePlayer() {
        // The ticker is removed before the player is released so no queued run reads a released
        // player.
        handler.removeCallbacks(progressTicker)
        player?.release()
        player = null
        playing = false
    }

    fun showRenameDialog() {
        val r = record ?: return
        val view = layoutInflater.inflate(R.layout.dialog_rename_record, null)
        val dialog = AlertDialog.Builder(this).setView(view).show()

        val input = view.findViewById<EditText>(R.id.rename_input)
        // Length is capped by an integer resource.
        input.filters = arrayOf(NameCharacterFilter, InputFilter.LengthFilter(resources.getInteger(IntegerIds.recordNameMaxLength)))
        input.addTextChangedListener(TextChangeWatcher(LengthCounterUpdater(this, view)))
        // The extension of the path is stripped for editing, e.g. name memo.m4a with path ending
        // .m4a shows memo.
        input.setText(r.name.removeSuffix("." + File(r.path).extension))
        input.setSelection(input.text.length)

        view.findViewById<View>(R.id.rename_cancel).setOnClickListener(DialogDismissListener(dialog))
        // On an empty name or a failed rename the dialog stays open so the user can edit.
        view.findViewById<View>(R.id.rename_save).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isEmpty()) {
                showToast(R.string.v2_playback_rename_empty, false)
                return@setOnClickListener
            }
            if (rename(r, name)) {
                dialog.dismiss()
            }
        }
    }

    /** Renames the file and the row, keeping the extension. False when nothing was renamed. */
    fun rename(r: Record, name: String): Boolean {
        val source = File(r.path)
        val extension = source.extension
        // The old file's extension is kept, e.g. a file memo.m4a renamed to talk becomes talk.m4a;
        // a file with no extension takes the name alone.
        val fileName = if (extension.isEmpty()) name else "$name.$extension"
        // An unchanged name counts as success without touching the file or the row.
        if (fileName == source.name) {
            return true
        }
        val target = File(source.parentFile, fileName)
        // An existing file of that name is refused so the rename never takes another recording's
        // file.
        if (target.exists()) {
            showToast(R.string.v2_playback_rename_exists, false)
            return false
        }
        if (!source.renameTo(target)) {
            showToast(R.string.v2_playback_rename_failed, false)
            return false
        }
        // The row changes only after the file was renamed, and its name keeps the extension.
        r.name = fileName
        r.path = target.absolutePath
        repository.records.updateRecord(r)
        showRecord(r)
        EventBus.getDefault().post(RecordEvent(RecordEvent.ActionType.RENAMED, r))
        showToast(R.string.v2_playback_renamed, false)
        Analytics.logEvent(Analytics.EventType.CTA_RECORD, RenameLogger)
        return true
    }

    fun confirmDelete() {
        val r = record ?: return
        DialogBuilder(this)
            .setTitle(R.string.v2_playback_delete_title)
            .setMessage(R.string.v2_playback_delete_message)
            .setNegativeButton(R.string.cancel) {}
            .setPositiveButton(R.string.delete) { deleteRecord(r) }
            .show()
    }

    /** The file goes first; the row is deleted only when the file is gone. */
    fun deleteRecord(r: Record) {
        // The player is released before the file is deleted.
        releasePlayer()
        val file = File(r.path)
        // A file that is already gone is not a failure; its row is still removed.
        if (file.exists() && !file.delete()) {
            showToast(R.string.v2_playback_delete_failed, false)
            return
        }
        repository.records.deleteById(r.id)
        EventBus.getDefault().post(RecordEvent(RecordEvent.ActionType.DELETED, r))
        Analytics.logEvent(Analytics.EventType.CTA_RECORD, SingleDeleteLogger)
        // The screen closes because the record it shows no longer exists.
        finish()
    }

    fun shareRecord() {
        val r = record ?: return
        val file = File(r.path)
        if (!file.exists()) {
            showToast(R.string.hint_file_error, false)
            return
        }
        try {
            // The authority must match the provider declared for the app; a file outside its paths
            // throws and is caught below.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
            val intent = Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, getString(R.string.title_general_share)))
            Analytics.logEvent(Analytics.EventType.CTA_RECORD, SingleShareLogger)
        } catch (e: Exception) {
            Analytics.logException(e)
            showToast(R.string.hint_file_error, false)
        }
    }

    /** A chosen category moves the record; none chosen removes its category. */
    fun showCategoryPicker() {
        val r = record ?: return
        CategoryPicker(this, r) { category ->
            if (category == null || category == Category.UNCATEGORIZED) {
                repository.records.recategorize(r, Category.UNCATEGORIZED)
                Analytics.logEvent(Analytics.EventType.CTA_RECORD, CategoryRemoveLogger)
            } else {
                repository.records.recategorize(r, category)
                Analytics.logEvent(Analytics.EventType.CTA_RECORD, CategoryChangeLogger)
            }
            EventBus.getDefault().post(RecordsFooter())
            showToast(R.string.v2_playback_moved, false)
        }.show()
    }

    fun showRingtoneDialog() {
        val r = record ?: return
        // Logged when the menu opens, before any type is chosen.
        Analytics.logEvent(Analytics.EventType.CTA_RECORD, RingtoneMenuLogger)
        val view = layoutInflater.inflate(R.layout.dialog_ringtone, null)
        val dialog = AlertDialog.Builder(this).setView(view).show()
        val selector = RecordTypeSelector(this, dialog, r)
        // Each button is keyed by the type name and all three share one selector for this dialog
        // and record.
        val group = CategoryButtonGroup(view.findViewById<ViewGroup>(R.id.ringtone_item_holder))
        group.addButton(AlertType.PHONE.name, AlertType.PHONE.labelRes, PhoneTypeHandler(selector))
        group.addButton(AlertType.NOTIFICATION.name, AlertType.NOTIFICATION.labelRes, NotificationTypeHandler(selector))
        group.addButton(AlertType.ALARM.name, AlertType.ALARM.labelRes, AlarmTypeHandler(selector))
    }

    /** Hands the file to the cut editor; its result comes back in onActivityResult. */
    fun startCut() {
        val r = record ?: return
        Analytics.logEvent(Analytics.EventType.CTA_CUT, CutStartLogger)
        // The player is released and the screen reset to the start, so the editor gets a file not
        // in use.
        releasePlayer()
        onPlaybackCompleted()
        val intent = Intent(this, RingdroidEditActivity::class.java).setData(Uri.fromFile(File(r.path)))
        startActivityForResult(intent, REQUEST_CUT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to the superclass.
        if (requestCode != REQUEST_CUT) return
        if (resultCode != RESULT_OK) {
            Analytics.logEvent(Analytics.EventType.CTA_CUT, CutCancelLogger)
            return
        }
        Analytics.logEvent(Analytics.EventType.CTA_CUT, CutSaveLogger)
        // The returned URI's path is read as a file path; no data or no file ends silently after
        // the save was logged.
        val file = data?.data?.path?.let { File(it) } ?: return
        if (!file.exists()) return
        // The editor reports the cut's length in seconds.
        val duration = (data.getDoubleExtra(RingdroidEditActivity.EXTRA_CUT_DURATION, 0.0) * 1000).toLong()
        val created = repository.records.addRecord(
            file.name, file.absolutePath, duration, file.length(), System.currentTimeMillis(), record?.category
        )
        EventBus.getDefault().post(RecordEvent(RecordEvent.ActionType.CREATED, created))
        // The new record is shown stopped; startCut already released the player.
        showRecord(created)
        showToast(R.string.v2_playback_cut_saved, false)
    }

    fun exportRecord() {
        val r = record ?: return
        val exporter = AppCore.exporter
        // ExportActivity is opened with no parameters, so the record reaches it only through this
        // shared exporter, reset and given this one record.
        exporter.reset()
        exporter.addRecord(r)
        openActivityWithParams(ExportActivity::class.java, emptyMap<String, Any>())
        Analytics.logEvent(Analytics.EventType.CTA_EXPORT, ExportFromPlaybackLogger)
    }
}
