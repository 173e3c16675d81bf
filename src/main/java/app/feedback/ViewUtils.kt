/*
 * Small Android helpers: converting dp to pixels, reading the screen and status bar heights,
 * formatting relative times, posting work to the main thread, reading the time zone offset and
 * resolving colors.
 */
@file:JvmName("ViewUtilsKt")

package app.feedback

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.util.Date
import java.util.TimeZone

internal fun dpToPx(context: Context, dp: Float): Int {
    // The result is truncated toward zero, so 10.5 dp at density 1.5 gives 15 px.
    return (dp * context.resources.displayMetrics.density).toInt()
}

internal fun screenHeight(context: Context): Int {
    // Falls back to the window manager's default display when the system metrics report zero
    // height.
    return Resources.getSystem().displayMetrics.heightPixels.takeIf { it > 0 } ?: run {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point().also { wm.defaultDisplay.getSize(it) }
        size.y
    }
}

internal fun timeAgo(context: Context, mills: Long): String {
    val now = System.currentTimeMillis()
    // Anything under one minute, including a future time with a negative difference, shows the
    // just-now string; older times are rounded to minutes.
    return if (now - mills < DateUtils.MINUTE_IN_MILLIS) {
        context.getString(R.string.lib_feedback_just_now)
    } else {
        DateUtils.getRelativeTimeSpanString(mills, now, DateUtils.MINUTE_IN_MILLIS).toString()
    }
}

internal fun statusBarHeight(context: Context): Int {
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    val result: Int = if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
    // A missing or zero resource falls back to 44 dp.
    return result.takeIf { it > 0 }
        ?: dpToPx(context, 44f)
}

internal fun postDelayed(delayMillis: Long, task: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ task() }, delayMillis)
}

internal fun timezoneOffsetHours(): Double {
    // Converts milliseconds to hours, so 19800000 ms gives 5.5; the offset includes daylight
    // saving at the current instant.
    return TimeZone.getDefault().getOffset(Date().time) / 3600000.0
}

fun getColor(context: Context, colorRes: Int): Int {
    return ContextCompat.getColor(context, colorRes)
}
