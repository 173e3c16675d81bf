/*
 * Supplies one shared zero-argument Kotlin function that does nothing and returns Unit, for use as
 * a default callback.
 */
package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {

    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Object invoke() {
        this.run();
        return Unit.INSTANCE;
    }

    public final void run() {
    }

    public NoOpAction() {
        super(0);
    }
}
