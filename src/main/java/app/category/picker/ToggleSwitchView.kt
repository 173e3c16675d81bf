/*
 * A toggle switch that shows its state by sliding a handle and resizing a background track, and
 * can animate between the two states. A click only calls the callback, so the owner must call
 * setChecked to change how it looks. updateVisuals sets the final look directly, while setChecked
 * either applies it at once or runs a 300 ms animator that finishes by calling updateVisuals. The
 * animating flag rejects a new animation while one is running.
 */
package app.category.picker

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.listeners.AnimatorEvents
import app.model.ColorIds
import app.model.DrawableIds
import app.model.IconIds
import app.model.LayoutIds
import app.model.dpToPx
import app.model.getColor
import app.model.setViewSize

@SuppressLint("ViewConstructor")
class ToggleSwitchView(
    context: Context,
    checked: Boolean,
    callback: () -> Unit
) : LinearLayout(context) {

    private var animating = false

    private val contentView = LayoutInflater.from(context).inflate(
        LayoutIds.toggleSwitchLayout, this, true
    )

    private val clickTarget = contentView.findViewById<View>(IconIds.toggleClickArea)

    private val background = contentView.findViewById<View>(IconIds.toggleBackground)

    private val handle = contentView.findViewById<View>(IconIds.toggleHandle)

    private val icon = contentView.findViewById<ImageView>(IconIds.toggleIcon)

    /**
     * The track spans twice this handle size.
     */
    private val handleSize = dpToPx(24f).toFloat()

    private val trackWidth = 2 * handleSize

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorIds.colorSurface))
        updateVisuals(checked)
        clickTarget.setOnClickListener { callback() }
    }

    private fun updateVisuals(checked: Boolean) {
        if (checked) {
            icon.setImageResource(DrawableIds.iconToggleOn)
            icon.setColorFilter(getColor(ColorIds.colorToggleOn))

            // Checked shifts the handle by one handle width and narrows the background to a single
            // handle width.
            handle.translationX = handleSize
            setViewSize(background, width = handleSize.toInt())
        } else {
            icon.setImageResource(DrawableIds.iconToggleOff)
            icon.setColorFilter(getColor(ColorIds.colorToggleOff))

            handle.translationX = 0f
            setViewSize(background, width = trackWidth.toInt())
        }
    }

    /**
     * Returns false only when an animation is already running and skipAnimation is false, in which
     * case the request is dropped.
     */
    fun setChecked(checked: Boolean, skipAnimation: Boolean): Boolean {
        // This bypasses the animating flag, so an animation that is still running will reapply its
        // own state when it ends.
        if (skipAnimation) {
            updateVisuals(checked)
            return true
        }

        if (animating) {
            return false
        }

        animating = true

        val animator = ValueAnimator.ofFloat(0f, handleSize).apply {
            duration = 300

            addUpdateListener {
                val value = it.animatedValue as Float
                // The value runs from 0 to handleSize; for example, with a 72 px handle and a
                // value of 24, checking gives an offset of 24 and a width of 120.
                val offset = if (checked) value else handleSize - value
                handle.translationX = offset

                val width = if (checked) trackWidth - value else handleSize + value
                setViewSize(background, width = width.toInt())
            }

            addListener(object : AnimatorEvents {
                override fun onAnimationEnd(animation: Animator) {
                    // Snaps to exact final values and sets the icon and its tint, which the update
                    // listener never changes.
                    updateVisuals(checked)
                    animating = false
                }

            })
        }

        animator.start()
        return true
    }

}
