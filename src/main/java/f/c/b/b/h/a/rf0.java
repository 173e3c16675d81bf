/*
 * Each get() resolves all five providers and builds a fresh component from ut.m(), configured with
 * the options, request and signals, a v21 and a qz over null, and an o10 on the event bus. It
 * returns the x10 obtained from the built component's e().
 */
package f.c.b.b.h.a;

public final class rf0 implements sd2 {
    public final fe2<qa0> c;
    public final fe2<ut> a;
    public final fe2<z70> e;
    public final fe2<d50.a> b;
    public final fe2<gf0> d;

    public rf0(fe2<ut> builderProvider, fe2<d50.a> optionsProvider, fe2<qa0> adRequestProvider, fe2<gf0> signalProvider, fe2<z70> eventBusProvider) {
        this.a = builderProvider;
        this.b = optionsProvider;
        this.c = adRequestProvider;
        this.d = signalProvider;
        this.e = eventBusProvider;
    }

    @Override
    public final Object get() {
        ut factory = this.a.get();
        d50.a options = this.b.get();
        qa0 adRequest = this.c.get();
        gf0 signals = this.d.get();
        z70 eventBus = this.e.get();
        r00 builder = factory.m();
        builder.B(options.d());
        builder.u(adRequest);
        builder.s(signals);
        builder.i(new v21(null));
        builder.g(new o10(eventBus));
        builder.z(new qz(null));
        x10<wz> controller = builder.h().e();
        // The non-null message passed to yd2.b names the contract the returned value must meet.
        yd2.b(controller, "Cannot return null from a non-@Nullable @Provides method");
        return controller;
    }
}
