/*
 * A feedback screen's bottom bar with a one-line read mode and an edit mode whose input field can
 * grow to nearly full screen height. Each edit is written to controller.store.text, and the
 * constructor reads that store back, so a draft carries over between instances. Submitting
 * disables both submit buttons, rejects blank text with a toast, and otherwise posts
 * FeedbackSubmittedEvent, fades the buttons, and calls controller.remote.submit. When that call
 * reports back, the bar clears the draft, resets its views, returns to read mode and notifies the
 * Listener. targetHeight is set when the input first renders, and collapse later returns the field
 * to it.
 */
package f.h.b.b.animation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mivelor.lib.feedback.ui.custom.ImeDetectiveEditText

import app.feedback.DrawableRes
import app.feedback.FeedbackKit
import app.feedback.AnimRes
import app.feedback.LayoutRes
import app.feedback.ColorRes
import app.feedback.DimenRes
import app.feedback.StringRes
import app.feedback.ViewIds
import app.feedback.getColor
import app.feedback.dpToPx
import app.feedback.screenHeight
import app.feedback.statusBarHeight
import app.feedback.postDelayed
import app.feedback.ViewExtensionsKt.setBackgroundTint
import app.feedback.ViewExtensionsKt.resize
import app.feedback.ViewExtensionsKt.show
import app.feedback.ViewExtensionsKt.hide
import app.feedback.ViewExtensionsKt.doOnRendered

import app.feedback.model.FeedbackSubmittedEvent

import org.greenrobot.eventbus.EventBus

/**
 * 反馈页面底部的输入框工具栏
 */
@SuppressLint("ViewConstructor")
internal class FeedbackBottomBar(
    context: Context,
    private val highlightColor: Int,
    private val listener: Listener
) : LinearLayout(context) {

    /**
     * The view fields are assigned in init from the inflated bottom_actionbar layout and are not
     * reassigned afterwards.
     */
    val editContainer: ViewGroup
    val inputField: ImeDetectiveEditText
    val editSubmit: View
    val editHighlight: ImageView
    val expandIcon: ImageView

    val readContainer: ViewGroup
    val readText: TextView
    val readSubmit: View
    val readHighlight: ImageView

    /**
     * The watcher is attached in init before the draft is restored. Because setText notifies
     * watchers, the restored or empty text is written back into the store straight away.
     */
    private val inputWatcher = InputWatcher()
    private val controller = FeedbackKit.instance.controller

    // 展开时输入框的最大高度
    private val maxHeight =
        (screenHeight(context) -
            statusBarHeight(context)
            - resources.getDimension(DimenRes.headerHeight)
            - dpToPx(context, 57f)).toInt()

    // 收起输入框时恢复的高度，运行时根据输入框实际高度确定
    private var targetHeight = 0
    /**
     * Set to true only by expand() and back to false by collapse(). toggleEditMode and
     * openEditMode use it to choose their branch.
     */
    private var expanded = false

    init {
        setBackgroundColor(getColor(context, android.R.color.transparent))

        val root = LayoutInflater.from(context).inflate(LayoutRes.bottom_actionbar, this, true)

        // 底部显示placeholder的容器
        readContainer = root.findViewById(ViewIds.bottom_actionbar_read_mode)
        // 底部显示placeholder的文本框
        readText = root.findViewById(ViewIds.bottom_actionbar_read_text)
        // The placeholder is shown first, and the next line replaces its text when a stored draft
        // exists.
        showPlaceholder()
        controller.store.text?.let { readText.text = it }
        // 底部显示placeholder的提交按钮
        readSubmit = root.findViewById<View>(ViewIds.bottom_actionbar_read_submit).apply {
            setOnClickListener { submit() }
        }
        setBackgroundTint(root.findViewById<View>(ViewIds.bottom_actionbar_read_submit_bg), highlightColor)
        // 提交时显示动画的图标
        readHighlight = root.findViewById<ImageView>(ViewIds.bottom_actionbar_read_highlight).apply {
            setColorFilter(highlightColor)
        }
        readContainer.setOnClickListener { openEditMode() }

        // 底部输入框的容器
        editContainer = root.findViewById(ViewIds.bottom_actionbar_edit_mode)
        // 底部输入框
        inputField = root.findViewById<ImeDetectiveEditText>(ViewIds.bottom_actionbar_input).apply {
            addTextChangedListener(inputWatcher)
        }
        // The stored text is never empty, because InputWatcher stores null instead. That lets this
        // block read the last character without a length check.
        controller.store.text?.let { text ->
            val patched =
                if (text[text.length - 1] != '\n' && text[text.length - 1] != '\r') {
                    // Example: "abc  " ends in a space, so it becomes "abc" + " " = "abc ".
                    // "abc\n" is kept unchanged by the else branch.
                    text.trim() + " "
                } else {
                    text
                }
            inputField.setText(patched)
            // Puts the cursor after the restored text. Any exception from setSelection is ignored.
            try {
                inputField.setSelection(patched.length)
            } catch (e: Exception) {
            }
        } ?: inputField.setText("")
        // 底部输入框的提交按钮
        editSubmit = root.findViewById<View>(ViewIds.bottom_actionbar_edit_submit).apply {
            setOnClickListener { submit() }
        }
        setBackgroundTint(root.findViewById<View>(ViewIds.bottom_actionbar_edit_submit_bg), highlightColor)
        // 提交时显示动画的图标
        editHighlight = root.findViewById<ImageView>(ViewIds.bottom_actionbar_edit_highlight).apply {
            setColorFilter(highlightColor)
        }
        // 切换最大化最小化按钮图标
        expandIcon = root.findViewById<ImageView>(ViewIds.bottom_actionbar_edit_expand_icon)
        // 切换最大化最小化按钮
        root.findViewById<View>(ViewIds.bottom_actionbar_edit_expand).setOnClickListener {
            toggleEditMode()
        }
        root.findViewById<View>(ViewIds.bottom_actionbar_accent).setBackgroundColor(highlightColor)
    }

    /**
     * openEditMode and showReadMode call onInputVisibilityChanged. toggleEditMode calls
     * onEditModeChanged, and handleFeedback calls onFeedbackSubmitted once the remote submission
     * reports back.
     */
    interface Listener {
        /**
         * 输入框显示或者隐藏
         */
        fun onInputVisibilityChanged(visible: Boolean)

        /**
         * 切换输入框最大化最小化状态
         */
        fun onEditModeChanged(expanded: Boolean)

        /**
         * 意见提交成功
         */
        fun onFeedbackSubmitted(feedback: com.mivelor.lib.feedback.data.Feedback)
    }

    /**
     * 只需关心文本变化的TextWatcher
     */
    interface SimpleTextWatcher : TextWatcher {
        /**
         * The two methods do nothing by default, so an implementation only needs onTextChanged.
         */
        override fun afterTextChanged(text: Editable?) {
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    private inner class InputWatcher : SimpleTextWatcher {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // Empty or null text is stored as null, not as "".
            if (text == null || text.isEmpty()) {
                controller.store.text = null
            } else {
                controller.store.text = text.toString()
            }
        }
    }

    /**
     * 切换最大化最小化按钮图标和状态
     */
    private fun toggleEditMode() {
        // When collapsing, the listener is told after the animation finishes. When expanding, it
        // is told before the animation starts.
        if (expanded) {
            collapse {
                listener.onEditModeChanged(false)
            }
        } else {
            listener.onEditModeChanged(true)
            expand()
        }
    }

    /**
     * 打开输入框
     */
    private fun openEditMode() {
        // Reopening while expanded snaps the field back to targetHeight with no animation. The
        // default onDone does nothing, so onEditModeChanged is not called on this path.
        if (expanded) collapse(false)

        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            inputField.requestFocus()
            showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
        }

        // 捕获返回键事件
        inputField.setKeyPreImeListener { keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back handler removes itself before switching to read mode, so each
                // openEditMode call installs it again.
                inputField.setKeyPreImeListener(null)
                showReadMode()
                true
            } else {
                false
            }
        }
        hide(readContainer)
        show(editContainer)
        listener.onInputVisibilityChanged(true)
        // The field's height is read after layout. A height of 0 falls back to 45dp. Otherwise
        // only the first non-zero height is kept. Example: if the first render gives 120px,
        // targetHeight stays 120 even after later expanded renders.
        doOnRendered(inputField) {
            val height = inputField.height
            if (height == 0) {
                targetHeight = dpToPx(context, 45f)
            } else {
                if (targetHeight == 0) {
                    targetHeight = height
                }
            }
        }
    }

    /**
     * 切换为展示模式，即关闭底部的输入框，显示输入内容
     */
    fun showReadMode() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            // The field loses focus and the keyboard is hidden before read mode is shown.
            inputField.clearFocus()
            this.hideSoftInputFromWindow(
                inputField.windowToken,
                InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }

        (inputField.text?.trim() ?: "").let { text ->
            if (text.isBlank()) {
                // The trimmed input decides what read mode shows: blank text shows the
                // placeholder, anything else shows the trimmed text in the read color.
                showPlaceholder()
            } else {
                readText.setTextColor(getColor(context, ColorRes.textRead))
                readText.text = text
            }
        }

        hide(editContainer)
        show(readContainer)
        listener.onInputVisibilityChanged(false)
    }

    /**
     * 在展示文本框中显示placeholder
     */
    private fun showPlaceholder() {
        // Called from init, from showReadMode when the input is blank, and from handleFeedback.
        context.let { context ->
            readText.setTextColor(getColor(context, ColorRes.textPlaceholder))
            readText.text = context.getString(StringRes.input_placeholder)
        }
    }

    /**
     * 收缩输入框
     */
    private fun collapse(animate: Boolean = true, onDone: () -> Unit = {}) {
        // The flag and icon change at once, before any animation runs. The animated path shrinks
        // the field from maxHeight to targetHeight over 400ms and passes onDone to the chain's
        // start. The non-animated path resizes right away and calls onDone synchronously.
        expanded = false
        expandIcon.setImageResource(DrawableRes.expandIcon)
        if (animate) {
            AnimatorChain().also { chain ->
                val animator = ValueAnimator.ofInt(maxHeight, targetHeight).apply {
                    addUpdateListener {
                        resize(inputField, 0, it.animatedValue as Int)
                    }
                }
                chain.setDuration(400)
                chain.setInterpolator(DecelerateInterpolator())
                chain.add(animator)
                chain.start(onDone)
            }
        } else {
            resize(inputField, 0, targetHeight)
            onDone.invoke()
        }
    }

    /**
     * 展开输入框
     */
    private fun expand() {
        // The expand animation starts from the field's content height, not its current height.
        // Example: if the content measures 150px and maxHeight is 1500px, the height animates from
        // 150 to 1500 over 600ms.
        expanded = true
        expandIcon.setImageResource(DrawableRes.collapseIcon)

        inputField.apply {
            (parent as View).let { parent ->
                val widthSpec: Int =
                    View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
                val heightSpec: Int =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                // The field is measured at its parent's exact width with unbounded height, so
                // measuredHeight holds the full height its text needs.
                measure(widthSpec, heightSpec)
            }
        }

        ValueAnimator.ofInt(inputField.measuredHeight, maxHeight).apply {
            addUpdateListener {
                resize(inputField, 0, it.animatedValue as Int)
            }
            duration = 600
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    /**
     * 重置底部输入框中的提交按钮和底部状态
     */
    private fun resetViews() {
        // Undoes what submit changed: it stops and hides both highlight icons and restores both
        // submit buttons to full alpha.
        editHighlight.apply {
            clearAnimation()
            hide(this)
        }
        readHighlight.apply {
            clearAnimation()
            hide(this)
        }
        editSubmit.alpha = 1f
        show(editSubmit)
        readSubmit.alpha = 1f
        show(readSubmit)
    }

    private fun clearSubmitListeners() {
        // Removing the click handlers while a submission is pending stops a second tap from
        // submitting again.
        editSubmit.setOnClickListener(null)
        readSubmit.setOnClickListener(null)
    }

    private fun setSubmitListeners() {
        editSubmit.setOnClickListener { submit() }
        readSubmit.setOnClickListener { submit() }
    }

    /**
     * 提交
     */
    private fun submit() {
        // Both submit buttons stay inert until setSubmitListeners runs again. That happens after a
        // 320ms delay for blank input, or in the remote callback.
        clearSubmitListeners()
        (inputField.text?.trim() ?: "").let { text ->
            if (text.isBlank()) {
                showToast(StringRes.empty_input)
                // After the toast, the buttons can be tapped again once 320ms have passed.
                postDelayed(320L) {
                    setSubmitListeners()
                }
                // Returning here leaves the whole method, so the highlight animation below runs
                // only for non-blank text.
                return
            }

            // The event is posted before the remote call starts, so it is sent whatever the
            // outcome of the submission.
            EventBus.getDefault().post(FeedbackSubmittedEvent())

            // Both buttons fade out over 200ms. The remote submission starts only when that fade
            // completes.
            AnimatorChain().also { chain ->
                ObjectAnimator.ofFloat(editSubmit, "alpha", 1f, 0f).let(chain::add)
                ObjectAnimator.ofFloat(readSubmit, "alpha", 1f, 0f).let(chain::add)
                chain.setDuration(200)
                chain.start {
                    // The trimmed text is sent. Its callback resets the bar and then re-enables
                    // the submit buttons.
                    controller.remote.submit(text.toString()) { feedback ->
                        handleFeedback(feedback)
                        setSubmitListeners()
                    }
                }
            }
        }

        // One loaded animation instance is started on both highlight icons.
        AnimationUtils.loadAnimation(context, AnimRes.submitHighlight).let { animation ->
            editHighlight.startAnimation(animation)
            readHighlight.startAnimation(animation)
        }
        editHighlight.visibility = View.VISIBLE
        readHighlight.visibility = View.VISIBLE
    }

    /**
     * 处理提交结果：清空输入框，恢复初始状态并通知监听器
     */
    private fun handleFeedback(feedback: com.mivelor.lib.feedback.data.Feedback) {
        // Clearing the field also triggers InputWatcher, which sets the stored draft to null.
        inputField.setText("")
        showPlaceholder()
        resetViews()
        showReadMode()
        listener.onFeedbackSubmitted(feedback)
    }

    /**
     * Shows the string resource as a short toast, using the bar's own context.
     */
    private fun showToast(resId: Int) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
    }

}
