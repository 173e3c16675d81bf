package i;

import java.io.Serializable;

public final class i_2<T> implements Serializable {
    public static final a e = new a(null);

    /**
     * Returns the stored throwable for a failure and null for any other value.
     */
    public static final Throwable b(Object value) {
        return value instanceof b ? ((b) value).e : null;
    }

    public static final boolean c(Object value) {
        return value instanceof b;
    }

    /**
     * Any value that is not a b counts as success, including null.
     */
    public static final boolean d(Object value) {
        return !(value instanceof b);
    }

    /**
     * A success is the raw value itself, with no wrapping.
     */
    public static Object a(Object value) {
        return value;
    }

    /**
     * Failure marker. Only instances of this class are treated as failures by c, d and b.
     */
    public static final class b implements Serializable {
        public final Throwable e;

        public b(Throwable exception) {
            this.e = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof b && kotlin.jvm.internal.Intrinsics.areEqual(this.e, ((b) other).e);
        }

        @Override
        public int hashCode() {
            return this.e.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.e + ")";
        }
    }

    public static final class a {
        public a() {
        }

        public a(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
