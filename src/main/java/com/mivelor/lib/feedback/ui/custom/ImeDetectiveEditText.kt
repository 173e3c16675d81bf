package com.mivelor.lib.feedback.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input field that lets its owner see keys before the input method does, e.g. BACK while the
 * keyboard is shown. A listener answering true consumes the key.
 */
class ImeDetectiveEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var keyPreImeListener: ((keyCode: Int, event: KeyEvent) -> Boolean)? = null

    fun setKeyPreImeListener(listener: ((keyCode: Int, event: KeyEvent) -> Boolean)?) {
        keyPreImeListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        return keyPreImeListener?.invoke(keyCode, event) ?: super.onKeyPreIme(keyCode, event)
    }
}
