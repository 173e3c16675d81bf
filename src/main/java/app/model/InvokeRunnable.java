package app.model;

/**
 * Lets the wrapped action run wherever a Runnable is expected.
 */
public final class InvokeRunnable implements Runnable {
    public final i.u.b.a action;

    public InvokeRunnable(i.u.b.a action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Calls b() on every run; action must be non-null.
        this.action.b();
    }
}
