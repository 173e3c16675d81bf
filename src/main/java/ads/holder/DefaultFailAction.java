/*
 * No-op onFail callback for the short AdQueue constructor; the super argument 0 gives the Kotlin
 * Lambda an arity of zero.
 */
package ads.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultFailAction extends Lambda<Unit> implements Function0<Unit> {
    public static final DefaultFailAction INSTANCE = new DefaultFailAction();

    public DefaultFailAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
