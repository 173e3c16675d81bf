/*
 * Lets an implementer override only the Animation.AnimationListener callbacks it needs. Each
 * default method forwards to a matching static method in Defaults, and every one of those bodies
 * is empty.
 */
package app.listeners;

import android.view.animation.Animation;

public interface AnimationEvents extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
        Defaults.onAnimationStart(this, animation);
    }

    @Override
    default void onAnimationEnd(Animation animation) {
        Defaults.onAnimationEnd(this, animation);
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
        Defaults.onAnimationRepeat(this, animation);
    }

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        /**
         * Takes the listener as its first argument, but the empty body ignores it.
         */
        public static void onAnimationStart(AnimationEvents events, Animation animation) {
        }

        public static void onAnimationEnd(AnimationEvents events, Animation animation) {
        }

        public static void onAnimationRepeat(AnimationEvents events, Animation animation) {
        }
    }
}
