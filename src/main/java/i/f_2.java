package i;

public class f_2 {
    public static final <T> kotlin.Lazy<T> a(kotlin.jvm.functions.Function0<? extends T> initializer) {
        // Mask 2 drops the lock, so the returned k_2 synchronizes on itself.
        return new k_2<>(initializer, null, 2, null);
    }
}
