package i;

public class LazyKt {
    public static final <T> kotlin.Lazy<T> lazy(kotlin.jvm.functions.Function0<? extends T> initializer) {
        // Mask 2 drops the lock, so the returned SynchronizedLazyImpl synchronizes on itself.
        return new SynchronizedLazyImpl<>(initializer, null, 2, null);
    }
}
