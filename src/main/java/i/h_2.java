package i;

import java.io.Serializable;

public final class h_2<A, B> implements Serializable {
    public final A e;
    public final B f;

    /**
     * Either element may be null. equals and hashCode both allow for that.
     */
    public h_2(A first, B second) {
        this.e = first;
        this.f = second;
    }

    public final A c() {
        return this.e;
    }

    public final B d() {
        return this.f;
    }

    @Override
    public String toString() {
        return "(" + this.e + ", " + this.f + ")";
    }

    public final A a() {
        return this.e;
    }

    public final B b() {
        return this.f;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof h_2) {
                h_2 pair = (h_2) other;
                // Both elements are compared with i.u.c.h_2.b, element by element.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.e, pair.e) && kotlin.jvm.internal.Intrinsics.areEqual(this.f, pair.f)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A first = this.e;
        // A null element counts as 0. The result is hash(first) * 31 + hash(second).
        int result = (first != null ? first.hashCode() : 0) * 31;
        B second = this.f;
        return result + (second != null ? second.hashCode() : 0);
    }
}
