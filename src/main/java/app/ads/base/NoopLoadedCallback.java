/*
 * No-op Kotlin function returning Unit; its shared instance is BaseAd's default loaded callback,
 * so fireLoaded can run before any callback is set.
 */
package app.ads.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoopLoadedCallback extends Lambda implements Function0 {

    static final NoopLoadedCallback instance = new NoopLoadedCallback();

    NoopLoadedCallback() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    private void run() {
        /* intentionally empty */
    }
}
