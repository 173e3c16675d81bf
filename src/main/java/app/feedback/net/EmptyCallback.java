/*
 * A no-op callback that sendGet$default substitutes when no callback is given: invoke only
 * null-checks the response and returns Unit.
 */
package app.feedback.net;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmptyCallback extends Lambda<Unit> implements Function1<FeedbackClient.Response, Unit> {
    /**
     * One shared instance is enough because the callback holds no state.
     */
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    public EmptyCallback() {
        super(1);
    }

    @Override
    public Unit invoke(FeedbackClient.Response response) {
        onResponse(response);
        return Unit.INSTANCE;
    }

    public final void onResponse(FeedbackClient.Response response) {
        Intrinsics.checkNotNullParameter(response, "");
    }
}
