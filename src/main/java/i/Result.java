package i;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns the stored throwable for a failure and null for any other value.
     */
    public static final Throwable exceptionOrNull(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    /**
     * Any value that is not a Failure counts as success, including null.
     */
    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    /**
     * A success is the raw value itself, with no wrapping.
     */
    public static Object success(Object value) {
        return value;
    }

    /**
     * Failure marker. Only instances of this class are treated as failures by isFailure, isSuccess
     * and exceptionOrNull.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && kotlin.jvm.internal.Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ")";
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
