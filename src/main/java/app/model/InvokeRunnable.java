package app.model;

import kotlin.jvm.functions.Function0;

/**
 * Lets the wrapped action run wherever a Runnable is expected.
 */
public final class InvokeRunnable implements Runnable {
    public final Function0 action;

    public InvokeRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Calls invoke() on every run; action must be non-null.
        this.action.invoke();
    }
}
