/*
 * Adapts a no-argument Kotlin function to an Animator listener. The function runs on each end
 * event, while the start, repeat and cancel events go to the do-nothing defaults in
 * AnimatorCallback.
 */
package f.h.b.b.animation;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAnimatorListener implements AnimatorChain.AnimatorCallback {
    public final Function0<Unit> callback;

    public CallbackAnimatorListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        AnimatorChain.AnimatorCallback.DefaultImpls.onAnimationCancel(this, animator);
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so the callback runs whether the animation
     * finishes or is cancelled.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        this.callback.invoke();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        AnimatorChain.AnimatorCallback.DefaultImpls.onAnimationRepeat(this, animator);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        AnimatorChain.AnimatorCallback.DefaultImpls.onAnimationStart(this, animator);
    }
}
