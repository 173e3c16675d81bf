/*
 * Copies queued recordings into a target directory on a background coroutine and reports START,
 * DONE and ERROR events for each record. Callers add records and set a target, then start launches
 * runExport and posts each event to the main thread with the count still left. Exported records
 * are remembered across runs, so a start after an error skips them. Only reset clears the queue,
 * the exported list, the cancel flag and the target.
 */
package app.export

import app.analytics.Analytics
import app.model.AppCore
import app.model.randomInt
import app.storage2.RecordFileUtilsKt
import com.dalvanix.voicerecorder.v2.data.model.Record
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecordExporter {

    /**
     * Queue in export order; positions in this list are the indexes passed to listeners.
     */
    private val records = mutableListOf<Record>()
    /**
     * Only reset clears this list, so it survives an error and lets the next run resume.
     */
    private val exportedRecords = mutableListOf<Record>()
    // Set on the main thread and read on the export worker.
    @Volatile
    private var cancelled = false
    /**
     * start refuses to run while this is null.
     */
    private var target: File? = null

    val recordCount: Int
        get() = records.size

    val exportedCount: Int
        get() = exportedRecords.size

    fun addRecord(record: Record) {
        records += record
    }

    fun addRecords(records: List<Record>) {
        this.records.addAll(records)
    }

    /**
     * Since only reset clears the flag, any later start stops before its first record.
     */
    fun cancel() {
        cancelled = true
    }

    fun setTarget(target: File) {
        this.target = target
    }

    // Appends "_N" to the name until no file with that name exists.
    private fun uniqueFile(file: File): File {
        val parent = file.parent
        val name = file.nameWithoutExtension
        val ext = file.extension

        // If "a.m4a" is taken this gives "a_1.m4a", and "a_2.m4a" if that is taken too.
        var i = 1
        var next = file

        while (next.exists()) {
            next = if (ext.isEmpty()) {
                File(parent, "${name}_$i")
            } else {
                File(parent, "${name}_$i.${ext}")
            }
            i++
        }

        return next
    }

    suspend fun throttle(base: Int) {
        // For a base of 100 the bounds passed are 50 and 100 ms.
        delay(randomInt(base / 2, base).toLong())
    }

    fun reset() {
        records.clear()
        exportedRecords.clear()
        cancelled = false
        target = null
    }

    suspend fun runExport(to: File, listener: (ExportEvent, Int) -> Unit) {
        // The loop runs on the IO dispatcher, and await holds the caller until it ends, so file
        // copies stay off the main thread.
        GlobalScope.async(Dispatchers.IO) {
            // Index reported on error; it moves to a record once that record's export begins.
            var index = 0
            try {
                val size = records.size
                var i = 0
                while (i < size) {
                    if (cancelled) {
                        break
                    }

                    val r = records[i]
                    // Records already exported are skipped with no wait and no event.
                    if (!exportedRecords.contains(r)) {
                        throttle(100)
                        // A cancel made during the wait stops before this record is copied.
                        if (cancelled) {
                            break
                        }
                        index = i

                        // A missing file or a failed copy lands in the catch, which ends the whole
                        // run with one ERROR at that record's index.
                        if (!RecordFileUtilsKt.hasFile(r)) {
                            throw RuntimeException("export non-exist recording")
                        }

                        listener.invoke(ExportEvent.START, i)

                        val source = File(r.path)
                        val dst = uniqueFile(File(to, source.name))
                        // copyTo does not overwrite by default, so the destination is made unique
                        // first.
                        source.copyTo(dst)

                        // Added before DONE is sent, so the remaining count for that event already
                        // leaves this record out.
                        exportedRecords += r
                        listener.invoke(ExportEvent.DONE, i)
                    }

                    i += 1
                }
            } catch (ex: Exception) {
                Analytics.logException(ex)
                listener.invoke(ExportEvent.ERROR, index)
            }
        }.await()
    }

    /**
     * Returns false and does nothing when no target is set. Otherwise true means only that the run
     * was launched.
     */
    fun start(listener: ExportEventListener): Boolean {
        val target = this.target
        return if (target == null) {
            false
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                runExport(target) { event, index ->
                    AppCore.companion.mainThreadRunner.post {
                        // remaining is computed when the posted task runs, not when the event was
                        // raised.
                        listener.onEvent(event, index, records.size - exportedRecords.size)
                    }
                }
            }

            true
        }
    }

    enum class ExportEvent {
        START,
        ERROR,
        DONE
    }

    interface ExportEventListener {
        fun onEvent(event: ExportEvent, index: Int, remaining: Int)
    }

}
