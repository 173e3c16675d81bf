/*
 * Reflective call that first passes "E" to d.o0, then invokes e statically once and caches its
 * string result in h under double-checked locking on i, appending it via o0 while holding d's
 * monitor.
 */
package f.c.b.b.h.a;

import java.lang.reflect.InvocationTargetException;

public final class rf2 extends hg2 {
    public static volatile String h;
    public static final Object i = new Object();

    public rf2(qe2 methodName, String methodType, String rawType, rk0.a builder, int index, int type) {
        // The last argument is ignored; super always receives 1.
        super(methodName, methodType, rawType, builder, index, 1);
    }

    @Override
    public final void a() throws IllegalAccessException, InvocationTargetException {
        this.d.o0("E");
        // The reflected value is fetched once and shared by all instances.
        if (h == null) {
            synchronized (i) {
                if (h == null) {
                    // If the invocation returns null, h stays null and the next call invokes
                    // again.
                    h = (String) this.e.invoke(null, new Object[0]);
                }
            }
        }
        synchronized (this.d) {
            this.d.o0(h);
        }
    }
}
