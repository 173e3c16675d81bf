/*
 * Builds a new pd1 on every get() call, resolving the config, scheduled executor and context
 * providers at that moment, in that order; nothing is cached.
 */
package f.c.b.b.h.a;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class rd1 implements sd2 {
    public final fe2<uf> a;
    public final fe2<ScheduledExecutorService> b;
    public final fe2<Context> c;

    public rd1(fe2<uf> configProvider, fe2<ScheduledExecutorService> executorProvider, fe2<Context> contextProvider) {
        this.a = configProvider;
        this.b = executorProvider;
        this.c = contextProvider;
    }

    @Override
    public final Object get() {
        return new pd1(this.a.get(), this.b.get(), this.c.get());
    }
}
