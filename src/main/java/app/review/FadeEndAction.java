/*
 * Runs as a ViewPropertyAnimator end action and hides the stored view through ViewUtilsKt.hide
 * once a fade to zero finishes.
 */
package app.review;

import android.view.View;

public final class FadeEndAction implements Runnable {
    public final View view;
    public final View targetView;

    public FadeEndAction(View view, float from, View targetView, float to, long duration, long delay) {
        this.view = view;
        this.targetView = targetView;
    }

    @Override
    public final void run() {
        ViewUtilsKt.hide(this.view);
    }
}
