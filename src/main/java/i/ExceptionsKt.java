package i;

public class ExceptionsKt {
    public static final void addSuppressed(Throwable receiver, Throwable exception) {
        // The exception is passed on only when it differs from the receiver, so a throwable is
        // never attached to itself.
        if (receiver != exception) {
            receiver.addSuppressed(exception);
        }
    }
}
