/*
 * Computes a value on the first getValue and returns the stored result afterwards, using
 * double-checked locking. The volatile read skips the lock once a value is set. The second read
 * under the lock stops concurrent callers from running the initializer twice. The lock is the
 * caller's object, or the instance itself when null is passed.
 */
package i;

import java.io.Serializable;

public final class SynchronizedLazyImpl<T> implements kotlin.Lazy<T>, Serializable {
    public kotlin.jvm.functions.Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazyImpl(kotlin.jvm.functions.Function0<? extends T> initializer, Object lock) {
        this.initializer = initializer;
        this.value = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        this.lock = lock == null ? this : lock;
    }

    public boolean isInitialized() {
        return this.value != kotlin.UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public T getValue() {
        Object value = this.value;
        Object uninitialized = kotlin.UNINITIALIZED_VALUE.INSTANCE;
        if (value != uninitialized) {
            return (T) value;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            if (result == uninitialized) {
                kotlin.jvm.functions.Function0<? extends T> initializer = this.initializer;
                result = initializer.invoke();
                this.value = result;
                // Dropping the initializer lets whatever it captured be collected. If invoke
                // throws, value stays uninitialized and the next call runs the initializer again.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    @Override
    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazyImpl(kotlin.jvm.functions.Function0 initializer, Object lock, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, lock is treated as omitted, so the instance locks on itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }
}
