package app.ads;

import android.app.Activity;

/**
 * Relays the outcomes of one request to whichever listener the controller holds when each outcome
 * arrives.
 */
public final class InterstitialCallback extends f.c.b.b.a.f0.d_2 {
    public final f.c.b.b.a.f0.b builder;
    public final InterstitialController controller;
    public final Activity activity;

    public InterstitialCallback(
            f.c.b.b.a.f0.b builder,
            InterstitialController controller,
            Activity activity) {
        this.builder = builder;
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void a(int i) {
        // The listener is read now, not when the request starts, so a listener cleared in the
        // meantime gets nothing.
        InterstitialController.AdListener l =
                InterstitialController.getListener(controller);
        if (l != null) {
            l.onAdFailedToLoad();
        }
    }

    @Override
    public void c() {
        InterstitialController.AdListener l =
                InterstitialController.getListener(controller);
        if (l != null) {
            // The shown flag is set before builder.b runs, so isShown is already true while
            // showing starts. If no listener is set, nothing is shown and the flag stays false.
            InterstitialController.setShown(controller, true);
            builder.b(
                    activity,
                    new f.c.b.b.a.f0.c() {
                        @Override
                        public void a() {
                            // Each callback below reads the listener again, so clearListener takes
                            // effect even in the middle of showing.
                            InterstitialController.AdListener l =
                                    InterstitialController.getListener(controller);
                            if (l != null) {
                                l.onAdOpened();
                            }
                        }

                        @Override
                        public void b(int i) {
                            InterstitialController.AdListener l =
                                    InterstitialController.getListener(controller);
                            if (l != null) {
                                l.onAdFailedToShow();
                            }
                        }

                        @Override
                        public void d() {
                            InterstitialController.AdListener l =
                                    InterstitialController.getListener(controller);
                            if (l != null) {
                                l.onAdClosed();
                            }
                        }

                        @Override
                        public void e(f.c.b.b.a.f0.a reward) {
                            InterstitialController.AdListener l =
                                    InterstitialController.getListener(controller);
                            if (l != null) {
                                l.onUserEarnedReward();
                            }
                        }
                    });
        }
    }
}
