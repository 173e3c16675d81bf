/*
 * No-op onDone callback that the short AdQueue constructor uses; the super argument 1 is the arity
 * of a one-parameter Kotlin function.
 */
package ads.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DefaultDoneAction extends Lambda<Unit> implements Function1<Long, Unit> {
    public static final DefaultDoneAction INSTANCE = new DefaultDoneAction();

    public DefaultDoneAction() {
        super(1);
    }

    public final void doNothing(long time) {
    }

    @Override
    public Unit invoke(Long time) {
        doNothing(time.longValue());
        return Unit.INSTANCE;
    }
}
