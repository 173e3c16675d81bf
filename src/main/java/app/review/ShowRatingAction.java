/*
 * Deferred task handed to ViewUtilsKt.runDelayed. Each invoke creates a fresh InAppReview and
 * requests a review for the stored activity, then returns Unit as Function0 requires.
 */
package app.review;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowRatingAction extends Lambda<Unit> implements Function0<Unit> {
    public final Activity activity;

    public ShowRatingAction(Activity activity) {
        super(0);
        this.activity = activity;
    }

    public final void showDialog() {
        new InAppReview().requestReview(this.activity);
    }

    @Override
    public Unit invoke() {
        showDialog();
        return Unit.INSTANCE;
    }
}
