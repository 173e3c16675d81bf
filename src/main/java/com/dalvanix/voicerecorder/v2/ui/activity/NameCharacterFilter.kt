/*
 * Checks only the final character of each inserted chunk against slash and backslash; empty input
 * is accepted unchanged.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.text.InputFilter
import android.text.Spanned

// Drops a path separator typed at the end of the input
object NameCharacterFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source.isEmpty()) {
            return null
        }
        val last = source.length - 1
        val illegalChars = "/\\"
        // For source a/ the result is a, while a/b passes unchanged, as does any separator before
        // the end.
        if (illegalChars.indexOf(source[last]) > -1) {
            return source.subSequence(0, last)
        }
        return null
    }
}
