package com.dalvanix.voicerecorder.v2.ui.custom.typeface;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.font.MontserratFonts;

/**
 * A text view drawn in the app's medium typeface.
 */
public class MediumTextView extends AppCompatTextView {
    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MontserratFonts.INSTANCE.typefaceFor(MontserratFonts.FontStyle.MEDIUM));
    }
}
