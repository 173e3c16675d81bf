/*
 * Makes all four Animator.AnimatorListener callbacks optional. Each default forwards to an empty
 * static method in Defaults, so an implementer overrides only the events it handles.
 */
package app.listeners;

import android.animation.Animator;

public interface AnimatorEvents extends Animator.AnimatorListener {

    @Override
    default void onAnimationStart(Animator animation) {
        Defaults.onAnimationStart(this, animation);
    }

    @Override
    default void onAnimationEnd(Animator animation) {
        Defaults.onAnimationEnd(this, animation);
    }

    /**
     * Animator calls onAnimationEnd after onAnimationCancel. A listener that must tell the two
     * apart has to override both.
     */
    @Override
    default void onAnimationCancel(Animator animation) {
        Defaults.onAnimationCancel(this, animation);
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
        Defaults.onAnimationRepeat(this, animation);
    }

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        public static void onAnimationStart(AnimatorEvents events, Animator animation) {
        }

        public static void onAnimationEnd(AnimatorEvents events, Animator animation) {
        }

        public static void onAnimationCancel(AnimatorEvents events, Animator animation) {
        }

        public static void onAnimationRepeat(AnimatorEvents events, Animator animation) {
        }
    }
}
