package com.dalvanix.voicerecorder.v2.ui.custom.typeface;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.font.MontserratFonts;

/**
 * A text view drawn in the app's semibold typeface.
 */
public class SemiBoldTextView extends AppCompatTextView {
    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MontserratFonts.INSTANCE.typefaceFor(MontserratFonts.FontStyle.SEMIBOLD));
    }
}
