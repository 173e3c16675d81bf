/*
 * Extension helpers for strings and Android views: locale-independent case changes and
 * identifier-style rewriting of text, plus view visibility, tinting, margins and fade, slide and
 * shake animations. Animation helpers start the effect and then either run a caller's callback or
 * hide the view at the end. The slide helpers schedule that follow-up with runDelayed instead of
 * an animation listener. String-conversion failures and unsupported layout params are reported
 * through Analytics and not thrown.
 */
@file:JvmName("ViewUtilsKt")

package app.model

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import app.analytics.Analytics
import app.listeners.AnimationEvents
import com.dalvanix.voicerecorder.R
import java.util.Locale

// lower-cases the string, then upper-cases its first character
fun String.cap(): String = if (isNotEmpty()) {
    val lower = lower()
    // Example: "hELLO" becomes "hello", then "H" + "ello" gives "Hello".
    lower.substring(0, 1).upper() + lower.substring(1)
} else this

/**
 * Locale.ROOT keeps results the same whatever the device language, e.g. a Turkish locale would
 * otherwise change how 'i' maps.
 */
fun String.upper(): String = uppercase(Locale.ROOT)

fun String.lower(): String = lowercase(Locale.ROOT)

fun ImageView.enable() {
    setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_IN)
}

fun ImageView.disable() {
    setColorFilter(getColor(R.color.light_grey), PorterDuff.Mode.SRC_IN)
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.addRippleEffect() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

// fade a view in
fun View.fadeIn(alpha: Float = 1F, duration: Long = 300L, complete: () -> Unit = {}) {
    // Alpha is reset before the view becomes visible so it doesn't flash at full opacity; the
    // target alpha may be below 1.
    this.alpha = 0F
    show()
    animate()
        .alpha(alpha)
        .setDuration(duration)
        .withEndAction { complete() }
        .start()
}

// fade a view out
fun View.fadeOut() {
    // Uses the animator's default duration and leaves alpha at 0, so bring the view back with
    // fadeIn, which resets alpha, rather than show alone.
    animate()
        .alpha(0F)
        .withEndAction { hide() }
        .start()
}

// set view visibility using a boolean
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

// change bg color of current view
fun View.setBgDrawableColor(color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Requires a non-null background; Q and later use BlendModeColorFilter, older versions the
        // PorterDuff overload.
        background.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
    } else {
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}

fun String.humpToUnderline(): String = when {
    isEmpty() -> this
    else -> try {
        val string = StringBuilder(this)
        var underline = 0
        this.forEachIndexed { i, char ->
            if (i > 0 && char.isUpperCase()) {
                // The builder grows with each inserted underscore, so the source index is shifted
                // by how many were added. Example: "recordTimeMs" inserts at 6, then at 11, giving
                // "record_time_ms".
                string.insert(i + underline, '_')
                underline += 1
            }
        }
        string.toString().lower()
    } catch (e: Exception) {
        Analytics.logException(e)
        this
    }
}

// highlight view
fun View.buzz(complete:() -> Unit = {}){
    // Loads through the application context, not the view's own context.
    val animation = AnimationUtils.loadAnimation(AppCore.instance.appContext, R.anim.buzz)
    animation.duration = 600
    animation.setAnimationListener(object : AnimationEvents {
        override fun onAnimationEnd(animation: Animation) {
            complete()
        }
    })
    startAnimation(animation)
}

fun View.slideOut(direction: Direction, duration: Long) {
    val animation = AnimationUtils.loadAnimation(context, when (direction) {
        Direction.UP -> R.anim.slide_out_up
        Direction.DOWN -> R.anim.slide_out_down
        Direction.LEFT -> R.anim.slide_out_left
        Direction.RIGHT -> R.anim.slide_out_right
    })
    animation.duration = duration
    animation.interpolator = AccelerateInterpolator()
    startAnimation(animation)
    // Hides at 90% of the duration so the view is gone before the slide ends; integer math, e.g.
    // 500 ms hides at 450 ms.
    runDelayed(duration * 9 / 10) {
        hide()
    }
}

fun View.slideIn(direction: Direction = Direction.UP, duration: Long = 600L, callback:() -> Unit = {}) {
    show()
    val animation = AnimationUtils.loadAnimation(context, when (direction) {
        Direction.UP -> R.anim.slide_in_up
        Direction.DOWN -> R.anim.slide_in_down
        Direction.LEFT -> R.anim.slide_in_left
        Direction.RIGHT -> R.anim.slide_in_right
    })
    animation.duration = duration
    animation.interpolator = DecelerateInterpolator()
    startAnimation(animation)
    // The callback runs once the full duration has elapsed.
    runDelayed(duration) {
        callback()
    }
}

fun SeekBar.progress(progress: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setProgress(progress, true)
    } else {
        setProgress(progress)
    }
}

// infers layout type from parent
fun View.margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    // Only LinearLayout, RelativeLayout and FrameLayout params are accepted; anything else is
    // logged and no margins are changed.
    val params: ViewGroup.MarginLayoutParams = when (layoutParams) {
        is LinearLayout.LayoutParams -> layoutParams as LinearLayout.LayoutParams
        is RelativeLayout.LayoutParams -> layoutParams as RelativeLayout.LayoutParams
        is FrameLayout.LayoutParams -> layoutParams as FrameLayout.LayoutParams
        else -> {
            Analytics.logException(IllegalArgumentException("unknown parent layout type"))
            return
        }
    }
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

/**
 * Every character outside ASCII letters and digits becomes an underscore, e.g. "my file.m4a"
 * becomes "my_file_m4a".
 */
fun String.escape(): String = replace(Regex("[^A-Za-z0-9]"), "_")

fun ViewGroup.single(view: View?) {
    removeAllViews()
    // A null view just leaves the container empty.
    if (view != null) addView(view)
}

// runs the callback once, after the next layout pass
fun View.setRenderCallback(callback: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first keeps later layout passes from running the callback
            // again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}
