/*
 * Binder interface (it extends IInterface) whose load-style methods share one parameter shape: two
 * strings, an fw2 request, an f.c.b.b.f.a wrapper, a callback whose type varies and a yb listener.
 */
package f.c.b.b.h.a;

import android.os.Bundle;
import android.os.IInterface;

public interface rd extends IInterface {

    void C5(f.c.b.b.f.a wrapper);

    ge I0();

    /**
     * I6 and p8 have identical signatures, both with a qd callback.
     */
    void I6(String payload, String settings, fw2 request, f.c.b.b.f.a wrapper, qd callback, yb listener);

    void N1(String value);

    ge O0();

    void P3(String payload, String settings, fw2 request, f.c.b.b.f.a wrapper, kd callback, yb listener);

    boolean Z6(f.c.b.b.f.a wrapper);

    pz2 getVideoController();

    boolean i6(f.c.b.b.f.a wrapper);

    /**
     * Unlike the other load-style methods, i7 also takes an mw2 ad size.
     */
    void i7(String payload, String settings, fw2 request, f.c.b.b.f.a wrapper, fd callback, yb listener, mw2 adSize);

    void k1(String payload, String settings, fw2 request, f.c.b.b.f.a wrapper, ld callback, yb listener);

    void l6(f.c.b.b.f.a wrapper, String value, Bundle first, Bundle second, mw2 adSize, xd callback);

    void n4(String[] keys, Bundle[] extras);

    void p8(String payload, String settings, fw2 request, f.c.b.b.f.a wrapper, qd callback, yb listener);
}
