package app.listeners;

import android.view.animation.Animation;

public interface AnimationEvents extends Animation.AnimationListener {

    /** Default implementations of the listener callbacks. */
    final class Defaults {

        /**
         * Both defaults do nothing. Implementations can delegate to them for callbacks they
         * ignore.
         */
        public static void onAnimationStart(AnimationEvents events, Animation animation) {
        }

        public static void onAnimationEnd(AnimationEvents events, Animation animation) {
        }
    }
}
