/*
 * Adapts a Kotlin Function0 into a Runnable, so Handler.post can run it.
 */
package app.model;

import kotlin.jvm.functions.Function0;

public final class RunnableAction implements Runnable {

    public final Function0 action;

    public RunnableAction(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The function's return value is discarded.
        action.invoke();
    }
}
