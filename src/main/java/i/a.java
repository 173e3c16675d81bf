package i;

public class a {
    public static final void a(Throwable $receiver, Throwable exception) {
        // The exception is passed on only when it differs from the receiver, so a throwable is
        // never attached to itself.
        if ($receiver != exception) {
            $receiver.addSuppressed(exception);
        }
    }
}
