package app.mode

import android.content.Context
import app.analytics.Analytics
import app.data.repository.RecordRepository
import app.mode.AppModeKt.isUsingV2
import app.model.randomInt
import app.prefs.RecorderSettings
import app.prefs.RecorderPrefs
import app.prefs2.AppPrefs
import app.recording.database.RecordingDatabase
import app.storage2.RecordStorage
import com.pixplicity.easyprefs.library.Prefs
import com.dalvanix.voicerecorder.RecorderApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Each public migration step runs its work on the IO dispatcher inside GlobalScope.async and
 * awaits it, so callers suspend until the step finishes. Failures come back as false or an
 * UpgradeResult value rather than as thrown exceptions.
 */
object UpgradeHelper {
    enum class UpgradeResult {
        SUCCESS,
        PREFERENCE_FAILURE,
        CATEGORY_FAILURE,
        RECORD_FAILURE
    }

    enum class UpgradeMode {
        A,
        B,
        C
    }

    /**
     * Holds the mode worked out by the first getMode call; later calls reuse it even if the
     * storage setting changes afterwards.
     */
    private var cachedMode: UpgradeMode? = null

    fun isEnabled(): Boolean {
        return true
    }

    fun shouldShowUpgrade(): Boolean {
        if (isUsingV2()) {
            return false
        }
        if (!isEnabled()) {
            // show again only when more than 5 days have passed
            return Math.abs(System.currentTimeMillis() - getLastTimeShown()) > 432_000_000L
        }
        return true
    }

    fun getLastTimeShown(): Long {
        return Prefs.getLong("upgrade_last_time_shown", 0L)
    }

    fun setLastTimeShown(time: Long) {
        Prefs.putLong("upgrade_last_time_shown", time)
    }

    fun markShown() {
        setLastTimeShown(System.currentTimeMillis())
    }

    fun getTotalRecordSize(context: Context): Long {
        val records = RecordingDatabase(context).findAllByDescription("")
        var totalSize = 0L
        for (record in records) {
            totalSize += record.size
        }
        return totalSize
    }

    /**
     * The comparison is strict, so free space exactly equal to the summed record sizes returns
     * false.
     */
    fun hasEnoughSpace(context: Context): Boolean {
        val freeSpace = RecordStorage.INSTANCE.availableBytes
        val size = getTotalRecordSize(context)
        return freeSpace > size
    }

    private fun getMode(): UpgradeMode {
        var mode = cachedMode
        if (mode == null) {
            val prefs = RecorderPrefs(RecorderApp.context.applicationContext)
            mode = when {
                // The order of checks matters: isUsingV2 is tested first, so mode C wins even when
                // private storage is also enabled.
                isUsingV2() -> UpgradeMode.C
                prefs.isUsePrivateStorage -> UpgradeMode.B
                else -> UpgradeMode.A
            }
            cachedMode = mode
        }
        return mode
    }

    fun trackUpgradeClick(event: String){
        Analytics.logEvent(Analytics.EventType.CTA_UPGRADE){
            // The enum name is built into the value; for example, mode B and event "close" give
            // "mode_B_close".
            putParam(Analytics.ParamKey.UPGRADE_ACTION, "mode_${getMode()}_$event")
        }
    }


    /**
     * The class is open so callers can subclass it to observe progress changes; neither method
     * here limits the value to the 0 to 100 range.
     */
    open class UpgradeProgress {
        var progress: Int = 0

        open fun complete() {
            this.progress = 100
        }

        open fun addProgress(amount: Int) {
            this.progress += amount
        }
    }

    // waits a random time between half of maxMillis and maxMillis
    suspend fun pause(maxMillis: Int) {
        delay(randomInt(maxMillis / 2, maxMillis).toLong())
    }

    /**
     * The current values of the open count and the audio settings are copied into AppPrefs; any
     * exception is logged and turns into a false result.
     */
    suspend fun migrateSharedPreference(context: Context): Boolean = GlobalScope.async(Dispatchers.IO) {
        pause(600)
        try {
            AppPrefs.INSTANCE.run {
                openCount = RecorderPrefs(context).appOpenCount
                audioFormat = RecorderSettings.getAudioFormat(context)
                sampleRate = RecorderSettings.getSampleRate(context)
                sampleFilename = RecorderSettings.getSampleFilename(context)
                cachedSampleRate = RecorderSettings.getCachedSampleRate(context)
                cachedAacBufferCount = RecorderSettings.getCachedAacBufferCount(context)
            }
            return@async true
        } catch (e: Exception) {
            Analytics.logException(e)
            return@async false
        }
    }.await()

    suspend fun migrateCategoryData(context: Context): Boolean = GlobalScope.async(Dispatchers.IO) {
        pause(600)
        val recordRepository = RecordRepository()
        try {
            val database = RecordingDatabase(context)
            val names = database.categories
            for (name in names) {
                recordRepository.categories.findOrCreate(name)
            }
            return@async true
        } catch (e: Exception) {
            Analytics.logException(e)
            // Categories created before the failure are removed so a later attempt starts empty; a
            // failure while clearing is logged on its own and false is still returned.
            try {
                recordRepository.categories.clearAll()
            } catch (e2: Exception) {
                Analytics.logException(e2)
            }
            return@async false
        }
    }.await()

    suspend fun migrateRecordData(context: Context, progressTracker: UpgradeProgress): Boolean = GlobalScope.async(Dispatchers.IO) {
        pause(600)
        val repository = RecordRepository()
        val duplicatedFiles = mutableSetOf<File>()
        try {
            // The new record table is cleared first, so a repeated run does not add the same
            // entries twice.
            repository.records.clearAll()
            // A null records directory throws here, which the catch below turns into false.
            val targetFolder = RecordStorage.INSTANCE.recordsDir ?: throw IllegalStateException("storage not available")
            val legacyDb = RecordingDatabase(context)
            val records = legacyDb.findAllByDescription("")
            // The remaining share up to 100 is split evenly across records using integer division.
            // For example, progress 8 with 5 records gives 92 / 5 = 18 per record, reaching 98;
            // complete() in upgrade then sets 100. With no records the loop never runs, so the
            // fallback of 1 is never added.
            val progressStep = if (records.isNotEmpty()) (100 - progressTracker.progress) / records.size else 1
            for (record in records) {
                pause(100)
                val originalPath = record.filePath
                val copyTarget = File(targetFolder, File(originalPath).name)
                // A file already in the target folder is not copied and keeps its path; only real
                // copies are tracked, so rollback never deletes a file that was not copied.
                if (File(originalPath).absolutePath != copyTarget.absolutePath) {
                    // Passing true overwrites any existing file of the same name in the target
                    // folder.
                    File(originalPath).copyTo(copyTarget, true)
                    duplicatedFiles.add(copyTarget)
                }
                repository.records.addRecord(
                    record.name,
                    copyTarget.absolutePath,
                    record.length,
                    record.size,
                    record.timeAdded,
                    record.description
                )
                progressTracker.addProgress(progressStep)
            }
            return@async true
        } catch (e: Exception) {
            // On failure, the records added so far and the copied files are removed, while the
            // legacy files stay in place.
            repository.records.clearAll()
            try {
                duplicatedFiles.forEach { it.delete() }
                duplicatedFiles.clear()
            } catch (exception: Exception) {
                Analytics.logException(exception)
            }
            Analytics.logException(e)
            return@async false
        }
    }.await()

    /**
     * The steps run in order and stop at the first failure, which returns that step's result. The
     * two random increments come before record migration, so its per-record step divides only what
     * is left of the 100.
     */
    suspend fun upgrade(context: Context, upgradeProgress: UpgradeProgress): UpgradeResult {
        if (!migrateSharedPreference(context)) return UpgradeResult.PREFERENCE_FAILURE
        upgradeProgress.addProgress(randomInt(3, 6))
        if (!migrateCategoryData(context)) return UpgradeResult.CATEGORY_FAILURE
        upgradeProgress.addProgress(randomInt(3, 6))
        if (!migrateRecordData(context, upgradeProgress)) return UpgradeResult.RECORD_FAILURE
        upgradeProgress.complete()
        return UpgradeResult.SUCCESS
    }
}
