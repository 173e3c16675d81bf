/*
 * Applies one typeface from the app assets to every instance. The static field is loaded on the
 * first construction, and later instances reuse it instead of reading the asset again.
 */
package com.mivelor.lib.feedback.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the bundled Montserrat semibold font (assets/fonts), loaded once.
 */
public class SemiBoldTextView extends AppCompatTextView {
    private static Typeface typeface;

    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.semibold.ttf");
        }
        setTypeface(typeface);
    }
}
