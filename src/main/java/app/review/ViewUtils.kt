/*
 * Top-level helpers for Android views, dates and main-thread scheduling, put in a Java class named
 * by the JvmName annotation. runDelayed and isPastDate drive the review code's timers and cutoff.
 * The View extensions set visibility, margins, size and animation state in place.
 */
@file:JvmName("ViewUtilsKt")

package app.review

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

 fun getColor(context: Context, colorId: Int) : Int
{
    return ContextCompat.getColor(context,colorId)
}

 fun runDelayed(millis: Long, task:()->Unit)
{
    // A new main-looper Handler is made on each call, so the task runs on the main thread even
    // when called from a background thread.
    Handler(Looper.getMainLooper()).postDelayed({
        task()
    },millis)
}

 fun daysBetween(start: Long, end: Long) : Int
{
    // abs makes argument order irrelevant, and toDays truncates: 36 hours gives 1.
    val diff = abs(end - start)
    return TimeUnit.MILLISECONDS.toDays(diff).toInt()
}

 fun getScreenHeight(context: Context): Int {
    val displayHeight = Resources.getSystem().displayMetrics.heightPixels
    // Falls back to the window manager's default display when the system metrics report zero
    // height.
    if (displayHeight > 0) {
        return displayHeight
    }
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val size = Point()
    wm.defaultDisplay.getSize(size)
    return size.y
}

 fun formatCurrentDate(format: String = "yyyyMMdd"): String
{
    // Uses the current time and default locale; the default pattern yields eight digits, year then
    // month then day.
    return SimpleDateFormat(format, Locale.getDefault()).format(Date())
}

 fun View.hide()
{
    visibility = View.GONE
}

 fun isPastDate(date: String?) : Boolean
{
    // Null, or a string that fails to parse, gives false.
    if(date == null)
        return false

    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val tmpDate = sdf.parse(date)
        val currentDate = Date()

        // Strictly after the parsed time, which is local midnight of that day.
        if (tmpDate != null && currentDate.after(tmpDate)) {
            return true
        }
    } catch (ex: Exception) {
    }

    return false
}

 fun View.margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    // Only these four parameter types get margins; other layouts are left unchanged. Reassigning
    // layoutParams makes the view lay out again.
    when(val layoutParams = this.layoutParams)
    {
        is LinearLayout.LayoutParams ->
        {
            layoutParams.setMargins(left,top,right,bottom)
            this.layoutParams = layoutParams
        }

        is RelativeLayout.LayoutParams ->
        {
            layoutParams.setMargins(left,top,right,bottom)
            this.layoutParams = layoutParams
        }

        is FrameLayout.LayoutParams ->
        {
            layoutParams.setMargins(left,top,right,bottom)
            this.layoutParams = layoutParams
        }

        is ConstraintLayout.LayoutParams ->
        {
            layoutParams.setMargins(left,top,right,bottom)
            this.layoutParams = layoutParams
        }
    }
}

 fun View.reset() : Unit
{
    // Clears the click listener and restores full opacity and scale; visibility and translation
    // are not changed.
    this.setOnClickListener(null)
    this.alpha = 1F
    this.scaleX = 1F
    this.scaleY = 1F
}

 fun View.resize(width: Int = 0, height: Int = 0)
{
    // Only positive sizes are applied, so MATCH_PARENT and WRAP_CONTENT, both negative, cannot be
    // set this way.
    if(width <= 0 && height <= 0)
        return

    val layoutParams = this.layoutParams
    if(width > 0)
    {
        layoutParams.width = width
    }
    if(height > 0)
    {
        layoutParams.height = height
    }
    this.layoutParams = layoutParams
}

 fun View.setRenderCallback(callback:()->Unit)
{
    // The observer is read again each time, because the one fetched at registration may no longer
    // be alive when layout happens.
    val observerProvider = { this.viewTreeObserver }
    observerProvider().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before the callback runs, so it fires only on the first global layout.
            observerProvider().removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

 fun View.show()
{
    visibility = View.VISIBLE
}

 // Intentionally a no-op sink for log messages.
 fun consume(message: Any?)
{

}
