package i;

public final class ResultKt {
    public static final Object createFailure(Throwable exception) {
        return new Result.Failure(exception);
    }

    /** Throws the wrapped exception if the value is a failure. */
    public static final void throwOnFailure(Object value) {
        // Successful values pass through without effect.
        try {
            if (value instanceof Result.Failure) {
                throw ((Result.Failure) value).exception;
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
