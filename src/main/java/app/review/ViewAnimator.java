/*
 * Starts one-shot scale, fade and rotation animations on a view. Each first resets the property to
 * a fixed start value, so repeated calls begin from the same state.
 */
package app.review;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimator {
    public static final ViewAnimator INSTANCE = new ViewAnimator();

    public final void scale(View view, float from, float to, long duration, long delay, boolean overshoot) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.clearAnimation();
        view.setScaleX(from);
        view.setScaleY(from);
        // A positive target on a view whose visibility is GONE makes the view visible first, so the
        // growth can be seen; a target of 0 leaves visibility alone.
        if (to > 0.0f && view.getVisibility() == View.GONE) {
            ViewUtilsKt.show(view);
        }
        ViewPropertyAnimator animator = view.animate().scaleX(to).scaleY(to).setDuration(duration);
        animator.setStartDelay(delay);
        if (overshoot) {
            // Tension 1.25 lets the scale run slightly past the target and then settle back.
            animator.setInterpolator(new OvershootInterpolator(1.25f));
        } else {
            // The view's animator is shared, so an earlier overshoot is replaced by the default.
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.start();
    }

    public final void fadeAlpha(View view, float from, float to, long duration, long delay) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.clearAnimation();
        view.setAlpha(from);
        // The view is shown before animating, so a fade-in works even on a hidden view.
        ViewUtilsKt.show(view);
        ViewPropertyAnimator animate = view.animate();
        animate.alpha(to).setDuration(duration);
        // A view faded out completely gets hidden once the animation ends
        if (to == 0.0f) {
            animate.withEndAction(new FadeEndAction(view, from, view, to, duration, delay));
        }
        animate.setStartDelay(delay);
        animate.start();
    }

    public final void rotate(View view, float degrees, long duration, long delay) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.clearAnimation();
        // Rotation restarts from 0 on each call, so degrees is the final angle; calling with 90
        // twice ends at 90, not 180.
        view.setRotation(0.0f);
        ViewPropertyAnimator animate = view.animate();
        animate.rotation(degrees).setDuration(duration);
        animate.setStartDelay(delay);
        animate.start();
    }
}
