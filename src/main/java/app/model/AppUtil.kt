/*
 * Top-level helpers that reach Android resources through AppCore.instance.appContext, so that
 * context must be ready before most of them run. indexRecoveredFile ties several together. It
 * skips paths the records repository already holds and reads the length with getAudioDuration. It
 * then either stores the file, with a creation time parsed from its name by parseTimestampMillis,
 * or adds its name to the ignored-files preference. The rest format dates, durations, sizes and
 * recording lengths, change view layout params, and read screen metrics, falling back to the
 * WindowManager display when system metrics report zero.
 */
package app.model

import android.content.Context
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.content.res.Resources
import android.text.Html
import android.text.Spanned
import android.text.format.Formatter
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.prefs2.AppPrefs
import com.dalvanix.voicerecorder.R
import com.dalvanix.voicerecorder.v2.data.model.Category
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * Returns early for a path already recorded, so indexing one file twice adds one record. The name
 * without extension is used as the timestamp, so a name in the yyyy_MM_dd_HH_mm_ss pattern gives
 * that moment and any other name gives the indexing time.
 */
fun indexRecoveredFile(file: File, errors: Boolean = false) {
    val repo = AppCore.storage.records
    val existing = repo.findByPath(file.absolutePath)
    if (existing != null) return

    val duration = getAudioDuration(file)
    if (duration == -1L) {
        // Files whose duration can't be read are remembered as ignored
        val ignoredFiles = AppPrefs.INSTANCE.ignoredFiles
        // The value is taken, extended and assigned back, so the change passes through the
        // preference setter.
        ignoredFiles.add(file.name)
        AppPrefs.INSTANCE.ignoredFiles = ignoredFiles

        if (errors) {
            Analytics.logError("recover_failure")
        }
    } else {
        repo.addRecord(file.name, file.absolutePath, duration, file.length(), parseTimestampMillis(file.nameWithoutExtension), null)
    }
}

// Falls back to the current time when the stamp can't be parsed
fun parseTimestampMillis(suffix: String?): Long {
    val now = System.currentTimeMillis()
    if (suffix == null) {
        return now
    }
    // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them into
    // the next year. Locale.ROOT keeps the parse independent of the device language.
    val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT).apply { isLenient = false }
    return try {
        sdf.parse(suffix)?.time ?: now
    } catch (e: Exception) {
        now
    }
}

fun setViewMargins(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    // The result is typed as MarginLayoutParams, which gives setMargins. Any other params type, or
    // none, leaves the view untouched.
    val lp = when (val originalLp = view.layoutParams) {
        is LinearLayout.LayoutParams -> originalLp
        is RelativeLayout.LayoutParams -> originalLp
        is FrameLayout.LayoutParams -> originalLp
        is ConstraintLayout.LayoutParams -> originalLp
        else -> return
    }
    lp.setMargins(left, top, right, bottom)
    // Assigning the params back makes the view request a layout, so the new margins take effect.
    view.layoutParams = lp
}

fun setViewSize(view: View, width: Int = 0, height: Int = 0) {
    // Zero or negative values mean keep that dimension, so MATCH_PARENT or WRAP_CONTENT can't be
    // set here.
    if (width <= 0 && height <= 0) return
    val lp = view.layoutParams
    if (width > 0) lp.width = width
    if (height > 0) lp.height = height
    view.layoutParams = lp
}

fun getColor(id: Int): Int =
    ContextCompat.getColor(AppCore.instance.appContext, id)

fun runDelayed(delayMillis: Long, task: () -> Unit) {
    // The main looper only times the delay. The task itself runs through the main-thread runner.
    Handler(Looper.getMainLooper()).postDelayed({
        AppCore.companion.mainThreadRunner.post { task() }
    }, delayMillis)
}
fun getDimen(id: Int): Float =
    AppCore.instance.appContext.resources.getDimension(id)

fun dpToPx(dp: Float): Int {
    val res = AppCore.instance.appContext.resources
    // Truncates toward zero: 10.3dp at density 1.5 is 15.45, giving 15.
    return (dp * res.displayMetrics.density).toInt()
}

fun formatDate(format: String, date: Date): String {
    val sdf = SimpleDateFormat(format, Locale.ENGLISH)
    return sdf.format(date)
}
/**
 * Returns milliseconds, or -1 for a missing file or when neither source yields a duration.
 */
fun getAudioDuration(file: File): Long {
    val context = AppCore.instance.appContext
    if (!file.exists()) return -1

    val retrieved = try {
        MediaMetadataRetriever().run {
            try {
                setDataSource(context, Uri.fromFile(file))
                val time = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                time?.toLongOrNull() ?: -1
            } finally {
                // Releasing in finally frees the retriever even when setDataSource throws; the
                // outer catch then maps that failure to -1.
                release()
            }
        }
    } catch (e: Exception) {
        -1L
    }
    if (retrieved != -1L) return retrieved

    // Falls back to MediaPlayer when the metadata gives no duration
    return try {
        // MediaPlayer.create returns null when it can't open the file; reading duration then
        // throws, and the catch gives -1.
        MediaPlayer.create(context, Uri.fromFile(file)).run {
            duration.toLong().also { reset(); release() }
        }
    } catch (e: Exception) {
        -1
    }
}

fun getFileNameWithoutExtension(file: File): String =
    file.nameWithoutExtension

fun getScreenHeight(): Int {
    val res = Resources.getSystem().displayMetrics.heightPixels
    if (res > 0) return res
    return (AppCore.instance.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        .run { Point().also { defaultDisplay.getSize(it) }.y }
}

fun getScreenWidth(): Int {
    val res = Resources.getSystem().displayMetrics.widthPixels
    if (res > 0) return res
    return (AppCore.instance.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        .run { Point().also { defaultDisplay.getSize(it) }.x }
}

fun getFileExtension(file: File): String = file.extension

/**
 * Both bounds are inclusive: min 3 and max 5 give nextInt(3) + 3, one of 3, 4 or 5. If max is
 * below min, the bound is not positive and nextInt throws.
 */
fun randomInt(min: Int, max: Int): Int =
    Random().nextInt(max - min + 1) + min

fun getCategoryName(name: String): String {
    val categoryName = name
    // Only the exact enum constant name maps to the localized label; every other name is returned
    // as given.
    return if (categoryName == Category.UNCATEGORIZED.name) {
        AppCore.instance.appContext.getString(R.string.v2_label_none)
    } else {
        categoryName
    }
}

fun formatDateTime(timeMillis: Long): String {
    val date = Date().apply { time = timeMillis }
    return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date)
}
fun formatDuration(durationMillis: Long): String {
    // Hours are not wrapped at a day: 90,061,000 ms gives 90,061 s, which formats as 25:01:01.
    val seconds = durationMillis / 1000 % 60
    val minutes = durationMillis / 1000 / 60 % 60
    val hours = durationMillis / 1000 / 60 / 60

    return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
}

fun formatFileSize(fileSize: Long): String {
    return Formatter.formatShortFileSize(AppCore.instance.appContext, fileSize)
}

fun formatRecordingLength(seconds: Long): String {
    val context = AppCore.instance.appContext
    return when {
        // Both comparisons are strict: exactly 3600 s falls to the minutes branch as 60.0, and
        // 5400 s gives 1.5 hours. 90 s gives 1.5 minutes, and zero or negative gives n/a.
        seconds > 60 * 60 -> context.getString(R.string.length_hours, String.format(Locale.ENGLISH, "%.1f", seconds.toDouble() / (60 * 60)))
        seconds > 0       -> context.getString(R.string.length_minutes, String.format(Locale.ENGLISH, "%.1f", seconds.toDouble() / (60)))
        else              -> "n/a"
    }
}

fun getScreenAspectRatio(): Float {
    val dm = Resources.getSystem().displayMetrics
    if (dm.widthPixels > 0 && dm.heightPixels > 0) {
        return dm.heightPixels.toFloat() / dm.widthPixels.toFloat()
    }

    val wm = AppCore.instance.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point().also { wm.defaultDisplay.getSize(it) }
    // NaN marks an unknown size, and every comparison with NaN is false.
    return if (size.x > 0 && size.y > 0)
        size.y.toFloat() / size.x.toFloat()
    else Float.NaN
}

fun formatNow(pattern: String = "yyyyMMdd"): String =
    formatDate(pattern, Date())

fun getTimeZoneOffsetHours(): Double =
    TimeZone.getDefault().getOffset(Date().time) / 3_600_000.0

fun parseHtml(string: String) : Spanned? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(string)
        }
    } catch (e: Exception) {
        // Parse failures are reported and returned as null instead of thrown.
        Analytics.logException(e)
        null
    }
}

fun isPastDate(dateInput: String?): Boolean {
    if (dateInput == null) return false
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val inputDate = sdf.parse(dateInput)
        val today = Date()
        if (inputDate != null) {
            // The parsed date is the start of that day in the default zone, compared with the
            // current instant; unparseable input gives false.
            today.after(inputDate)
        } else {
            false
        }
    } catch (e: Exception) {
        false
    }
}
