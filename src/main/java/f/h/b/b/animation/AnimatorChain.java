/*
 * Collects animators, then plays them all at once as one AnimatorSet and runs a callback when the
 * set ends. Callers add animators and set the optional duration and interpolator before start,
 * because start reads them only at that moment.
 */
package f.h.b.b.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AnimatorChain {
    /**
     * Insertion-ordered set, so adding the same Animator twice keeps a single entry.
     */
    public final Set<Animator> animators = new LinkedHashSet<>();
    public AnimatorSet animatorSet = new AnimatorSet();
    public long duration;
    public Interpolator interpolator;

    public interface AnimatorCallback extends Animator.AnimatorListener {

        /**
         * Default bodies do nothing beyond their argument check, so an implementer needs to supply
         * only onAnimationEnd.
         */
        final class DefaultImpls {
            public static void onAnimationCancel(AnimatorCallback animatorCallback, Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            public static void onAnimationRepeat(AnimatorCallback animatorCallback, Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            public static void onAnimationStart(AnimatorCallback animatorCallback, Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }
        }
    }

    public final void add(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        this.animators.add(animator);
    }

    public final void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void start(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.animatorSet.playTogether(this.animators);
        long duration = this.duration;
        // A duration of 0 or less leaves each child's own duration in place; a positive value
        // overrides the duration of every child.
        if (duration > 0) {
            this.animatorSet.setDuration(duration);
        }
        Interpolator interpolator = this.interpolator;
        if (interpolator != null) {
            for (Animator animator : this.animators) {
                animator.setInterpolator(interpolator);
            }
        }
        // Each call adds another listener to the same animatorSet, so a chain started twice runs
        // both callbacks when it ends.
        this.animatorSet.addListener(new CallbackAnimatorListener(callback));
        this.animatorSet.start();
    }
}
