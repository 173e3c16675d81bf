package i;

import java.io.Serializable;

public final class k_2<T> implements e_2<T>, Serializable {
    public i.u.b.a<? extends T> e;
    /**
     * Volatile so that the unsynchronized first read in getValue sees a fully published value.
     */
    public volatile Object f;
    public final Object g;

    public k_2(i.u.b.a<? extends T> initializer, Object lock) {
        this.e = initializer;
        this.f = m_2.a;
        // A null lock means the instance locks on itself.
        this.g = lock == null ? this : lock;
    }

    public boolean a() {
        return this.f != m_2.a;
    }

    @Override
    public T getValue() {
        Object value = this.f;
        m_2 uninitialized = m_2.a;
        // Fast path once the value is set: no locking.
        if (value != uninitialized) {
            return (T) value;
        }
        Object result;
        synchronized (this.g) {
            // Checked again under the lock, so the initializer runs at most once even when threads
            // race.
            result = this.f;
            if (result == uninitialized) {
                i.u.b.a<? extends T> initializer = this.e;
                result = initializer.b();
                this.f = result;
                // The initializer is dropped after use so it and anything it captures can be
                // collected.
                this.e = null;
            }
        }
        return (T) result;
    }

    @Override
    public String toString() {
        // Reports the state without forcing initialization.
        return a() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public k_2(i.u.b.a initializer, Object lock, int mask, i.u.c.f_2 marker) {
        // Mask bit 2 means "no lock given", so a null lock is used and the instance locks on
        // itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }
}
