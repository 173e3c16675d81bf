package com.dalvanix.voicerecorder.v1.view.topsnackbar;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;

/**
 * A snackbar that slides in at the top of the screen. Like Snackbar, a duration of -1 is short
 * (1.5 s), 0 is long (2.75 s), -2 stays until another bar replaces it, and a positive value is
 * milliseconds. Only one bar is shown in a window at a time.
 */
public final class TopSnackBar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public final ViewGroup parent;
    public final View view;
    public final int duration;

    public TopSnackBar(ViewGroup parent, View view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    /**
     * The bar goes into the window's content frame that holds the given view.
     */
    public static TopSnackBar make(View anchor, int textId, int duration) {
        ViewGroup parent = null;
        View current = anchor;
        while (current != null) {
            if (current instanceof FrameLayout) {
                parent = (ViewGroup) current;
                if (current.getId() == android.R.id.content) break;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.top_snackbar, parent, false);
        ((TextView) view.findViewById(R.id.top_snackbar_text)).setText(textId);
        return new TopSnackBar(parent, view, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        View shown = parent.findViewWithTag(TopSnackBar.class);
        if (shown != null) parent.removeView(shown);
        view.setTag(TopSnackBar.class);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(250);
        view.startAnimation(slideIn);
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }
}
