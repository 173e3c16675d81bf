/*
 * Base for ad wrappers: subclasses implement load and isReady and report ad events through the
 * fire methods. Those forward to callbacks that default to shared no-op objects until the owner
 * sets them. The class also keeps the load timestamp and a click flag, which together decide
 * expiry against a holder's timeout.
 */
package app.ads.base;

import ads.holder.AdHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class BaseAd {

    private long loadedAt;
    /**
     * Set by a click and never cleared in this class; only after that can isExpired return true.
     */
    private boolean active;

    public abstract void load();

    public abstract boolean isReady();

    ///////////////////////////////////////////////////////

    private Function0<Unit> onLoaded = NoopLoadedCallback.instance;
    /**
     * Every default is a non-null singleton, so any fire method can run before its setter has been
     * called.
     */
    private Function0<Unit> onFailed = NoopFailedCallback.instance;
    private Function1<? super Long, Unit> onTimeUpdate = NoopTimeCallback.instance;
    private Function0<Unit> onImpression = NoopImpressionCallback.instance;
    private Function0<Unit> onClick = NoopClickCallback.instance;
    private Function0<Unit> onClose = NoopCloseCallback.instance;

    public final long getLoadedAt() {
        return loadedAt;
    }

    public final void fireImpression() {
        onImpression.invoke();
    }

    public final void fireClose() {
        onClose.invoke();
    }

    public final void fireClick() {
        onClick.invoke();
        active = true;
    }

    public final void fireTimeUpdate(long time) {
        onTimeUpdate.invoke(time);
    }

    public final void fireFailed() {
        onFailed.invoke();
    }

    public final void fireLoaded() {
        onLoaded.invoke();
    }

    /////////////////////////////////////////////////////

    public final boolean isActive() {
        return active;
    }

    /**
     * Example: loadedAt 10000, now 50000 and timeout 30000 give 40000 > 30000, so the ad is
     * expired; a loadedAt of 0, as after a failed load, never expires.
     */
    public final boolean isExpired(AdHolder holder) {
        if (!active) return false;
        return loadedAt != 0 && System.currentTimeMillis() - loadedAt > holder.getTimeout();
    }

    public final void setImpressionCallback(Function0<Unit> callback) {
        this.onImpression = callback;
    }

    public final void setCloseCallback(Function0<Unit> callback) {
        this.onClose = callback;
    }

    public final void setClickCallback(Function0<Unit> callback) {
        this.onClick = callback;
    }

    public final void setTimeUpdateCallback(Function1<? super Long, Unit> callback) {
        this.onTimeUpdate = callback;
    }

    public final void setFailedCallback(Function0<Unit> callback) {
        this.onFailed = callback;
    }

    public final void setLoadedCallback(Function0<Unit> callback) {
        this.onLoaded = callback;
    }

    public final void setLoadedAt(long loadedAt) {
        this.loadedAt = loadedAt;
    }
}
