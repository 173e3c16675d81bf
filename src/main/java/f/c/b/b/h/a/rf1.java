/*
 * Loads banner ads. E checks the ad unit and that no load is in flight, fills the shared request
 * builder, builds a component wired to the listeners and the frame container, stores its load
 * future in j and attaches tf1 to run on executor b. D reports whether that future is still
 * running, b clears it, and the static accessors hand fields out to other classes.
 */
package f.c.b.b.h.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import javax.annotation.concurrent.GuardedBy;

public final class rf1 implements z41<wz> {
    /**
     * Set through c() and passed into v21 on every load; null until c() is called.
     */
    public e1 g;
    @GuardedBy("this")
    public ax1<wz> j;
    public final Context a;
    public final Executor b;
    public final ut c;
    public final u31 d;
    public final o41 e;
    @GuardedBy("this")
    public final ek1 i;
    public final z70 h;
    /**
     * Created once here and handed to qz on every load, so each loaded banner uses the same
     * container.
     */
    public final ViewGroup f_4;

    public rf1(Context context, Executor executor, mw2 adSize, ut component, u31 listener, o41 eventListener, ek1 requestBuilder) {
        this.a = context;
        this.b = executor;
        this.c = component;
        this.d = listener;
        this.e = eventListener;
        this.i = requestBuilder;
        this.h = component.j();
        this.f_4 = new FrameLayout(context);
        requestBuilder.z(adSize);
    }

    public static ViewGroup a(rf1 loader) {
        return loader.f_4;
    }

    // Clears the pending load; the passed future is not used.
    public static ax1 b(rf1 loader, ax1 future) {
        loader.j = null;
        return null;
    }

    public static o41 k(rf1 loader) {
        return loader.e;
    }

    public static u31 l(rf1 loader) {
        return loader.d;
    }

    public static Executor m(rf1 loader) {
        return loader.b;
    }

    public static z70 n(rf1 loader) {
        return loader.h;
    }

    @Override
    public final boolean D() {
        // Read into a local so the null check and isDone use the same future; a finished but
        // uncleared future counts as idle.
        Future<?> pending = this.j;
        return pending != null && !pending.isDone();
    }

    @Override
    public final boolean E(fw2 request, String adUnitId, y41 options, b51<? super wz> callback) {
        // A null ad unit is reported as INVALID_AD_UNIT_ID on executor b, not on the caller's
        // thread, and callback is never invoked.
        if (adUnitId == null) {
            xm.g("Ad unit ID should not be null for banner ad.");
            this.b.execute(() -> this.d.V(yk1.b(al1.INVALID_AD_UNIT_ID, null, null)));
            return false;
        } else if (D()) {
            return false;
        } else {
            this.i.A(adUnitId);
            this.i.C(request);
            // Built only after the ad unit and request are set, so the ck1 reflects this call's
            // values.
            ck1 config = this.i.e();
            // With h2.b on and the builder's o set, INVALID_AD_SIZE goes to d on the caller's
            // thread, unlike the null-ad-unit path.
            if (h2.b.a().booleanValue() && this.i.G().o) {
                u31 listener = this.d;
                if (listener != null) {
                    listener.V(yk1.b(al1.INVALID_AD_SIZE, null, null));
                }
                return false;
            }
            v<Boolean> flag = h0.s4;
            // With flag s4 on, d is registered only through j and a, and e not at all; the path
            // below registers d through nine calls and e through l.
            if (ix2.e().c(flag).booleanValue()) {
                r00 builder = this.c.m();
                d50.a moduleBuilder = new d50.a();
                moduleBuilder.g(this.a);
                moduleBuilder.c(config);
                builder.B(moduleBuilder.d());
                qa0.a listeners = new qa0.a();
                listeners.j(this.d, this.b);
                listeners.a(this.d, this.b);
                builder.u(listeners.n());
                builder.i(new v21(this.g));
                builder.s(new gf0(hh0.h, null));
                builder.g(new o10(this.h));
                builder.z(new qz(this.f_4));
                s00 component = builder.h();
                // j is set before tf1 is attached, so D() already reports busy when E returns
                // true.
                this.j = component.c().g();
                nw1.g(this.j, new tf1(this, callback, component), this.b);
                return true;
            }
            r00 builder = this.c.m();
            d50.a moduleBuilder = new d50.a();
            moduleBuilder.g(this.a);
            moduleBuilder.c(config);
            builder.B(moduleBuilder.d());
            qa0.a listeners = new qa0.a();
            listeners.j(this.d, this.b);
            listeners.l(this.d, this.b);
            listeners.l(this.e, this.b);
            listeners.f(this.d, this.b);
            listeners.c(this.d, this.b);
            listeners.g(this.d, this.b);
            listeners.d(this.d, this.b);
            listeners.a(this.d, this.b);
            listeners.i(this.d, this.b);
            builder.u(listeners.n());
            builder.i(new v21(this.g));
            builder.s(new gf0(hh0.h, null));
            builder.g(new o10(this.h));
            builder.z(new qz(this.f_4));
            s00 component = builder.h();
            this.j = component.c().g();
            nw1.g(this.j, new tf1(this, callback, component), this.b);
            return true;
        }
    }

    public final void c(e1 value) {
        this.g = value;
    }

    public final void d(e80 listener) {
        this.h.Z0(listener, this.b);
    }

    public final void e(kx2 listener) {
        this.e.d(listener);
    }

    public final ViewGroup f() {
        return this.f_4;
    }

    public final ek1 g() {
        return this.i;
    }

    public final boolean h() {
        // False when the container is detached or its parent is not a View; otherwise r.c().q
        // decides from the parent and its context.
        ViewParent parent = this.f_4.getParent();
        if (!(parent instanceof View)) {
            return false;
        }
        View view = (View) parent;
        return f.c.b.b.a.a0.r.c().q(view, view.getContext());
    }

    public final void i() {
        this.h.e1(60);
    }
}
