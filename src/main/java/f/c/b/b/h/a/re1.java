/*
 * When run, passes the stored zv2 to V on the object ne1.d returns for the loader's c.
 */
package f.c.b.b.h.a;

public final class re1 implements Runnable {
    public final se1 e;
    public final zv2 f_4;

    public re1(se1 loader, zv2 adResult) {
        this.e = loader;
        this.f_4 = adResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ne1.d(this.e.c).V(this.f_4);
    }
}
