package i;

public final class j_2 {
    public static final Object a(Throwable exception) {
        return new i_2.b(exception);
    }

    /** Throws the wrapped exception if the value is a failure. */
    public static final void b(Object value) {
        // Successful values pass through without effect.
        try {
            if (value instanceof i_2.b) {
                throw ((i_2.b) value).e;
            }
        } catch (Throwable thrown) {
            // The throwable is rethrown as is, checked or not, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause.
        throw (T) thrown;
    }
}
