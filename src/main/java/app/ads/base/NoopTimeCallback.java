/*
 * One-argument Kotlin function that unboxes its argument as a Number and discards it; its shared
 * instance is BaseAd's default time-update callback. A non-Number argument throws
 * ClassCastException.
 */
package app.ads.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoopTimeCallback extends Lambda implements Function1 {

    static final NoopTimeCallback instance = new NoopTimeCallback();

    NoopTimeCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object objTime) {
        long time = ((Number) objTime).longValue();
        run(time);
        return Unit.INSTANCE;
    }

    private void run(long time) {
        /* intentionally empty */
    }
}
