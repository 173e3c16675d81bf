/*
 * Compound settings row built from XML attributes: a tinted icon, a title, and an optional content
 * line. The constructor reads the styled attributes into fields first and only then inflates the
 * layout and applies them, so initView depends on readAttributes having run. After creation, the
 * setters change the icon, tint, title or content directly on the child views. The matching fields
 * keep the values read from XML and are not updated by the setters.
 */
package com.dalvanix.voicerecorder.v1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.AnimIds;
import app.main.AttrIds;
import app.main.ColorRes;
import app.main.DrawableIds2;
import app.main.LayoutRes;

public class SettingsItemView extends RelativeLayout {
    public String title;
    public String content;
    public int iconRes;
    public int tintColor;

    public ImageView iconView;
    public TextView contentText;
    public TextView titleText;

    /**
     * The only constructor takes an AttributeSet, so the view is meant to be declared in layout
     * XML.
     */
    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // When an attribute is absent, title and content come back null, the tint falls back to
        // the settingsIconTint color, and the icon falls back to the default resource given below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.settingsItemView);

        title = typedArray.getString(AttrIds.settingsItemViewTitle);
        content = typedArray.getString(AttrIds.settingsItemViewContent);
        tintColor = typedArray.getColor(AttrIds.settingsItemViewTintColor, getResources().getColor(ColorRes.settingsIconTint));
        iconRes = typedArray.getResourceId(AttrIds.settingsItemViewIcon, AnimIds.settingsDefaultIcon);

        // The TypedArray is pooled; recycle returns it, and it must not be read after this point.
        typedArray.recycle();
    }

    public final void initView(Context context) {
        // inflate layout
        LayoutInflater.from(context).inflate(LayoutRes.viewSettingsItem, this, true);

        contentText = findViewById(DrawableIds2.settingsContent);
        // Starts hidden, and setContent at the end of initView immediately changes it to GONE or
        // VISIBLE.
        contentText.setVisibility(View.INVISIBLE);

        titleText = findViewById(DrawableIds2.settingsTitle);
        titleText.setText(title);

        iconView = findViewById(DrawableIds2.settingsIcon);
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(tintColor);

        setContent(content);
    }

    public void setColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public final void setContent(String content) {
        // Both null and "" hide the line with GONE, so the row collapses to the title's height;
        // any non-empty text shows it.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }
}
