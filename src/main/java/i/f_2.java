package i;

public class f_2 {
    public static final <T> e_2<T> a(i.u.b.a<? extends T> initializer) {
        // Mask 2 drops the lock, so the returned k_2 synchronizes on itself.
        return new k_2<>(initializer, null, 2, null);
    }
}
