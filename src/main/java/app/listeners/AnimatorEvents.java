package app.listeners;

import android.animation.Animator;

public interface AnimatorEvents extends Animator.AnimatorListener {

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        /**
         * No-op bodies that implementations can forward to for the callbacks they don't handle.
         */
        public static void onAnimationStart(AnimatorEvents events, Animator animation) {
        }

        public static void onAnimationEnd(AnimatorEvents events, Animator animation) {
        }

        public static void onAnimationCancel(AnimatorEvents events, Animator animation) {
        }
    }
}
