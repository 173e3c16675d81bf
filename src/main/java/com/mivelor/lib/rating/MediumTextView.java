package com.mivelor.lib.rating;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the bundled Montserrat medium font (assets/fonts), loaded once.
 */
public class MediumTextView extends AppCompatTextView {
    private static Typeface typeface;

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.medium.ttf");
        }
        setTypeface(typeface);
    }
}
