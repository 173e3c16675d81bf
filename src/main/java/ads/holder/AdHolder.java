/*
 * Hands out one ad at a time for a named slot, taking it from its AdQueue and keeping it as
 * loadedAd until it expires or clearAd drops it. obtainAd decides whether the stored ad can be
 * reused and otherwise calls requestAd. requestAd takes the queue's head, wires click, impression
 * and close callbacks that post AdEvent on the default EventBus, empties the queue and, for
 * interstitial or preload queues, starts loading a replacement. The disabled flag, which
 * AdManager.init sets, makes obtainAd return null.
 */
package ads.holder;

import android.content.Context;
import android.text.format.DateUtils;

import app.ads.base.AdmobInterstitial;
import app.ads.base.BaseAd;
import com.app.ads.holder.base.NativeAd;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public final class AdHolder {
    /**
     * Last ad handed out by requestAd; null before the first request, after clearAd, or when the
     * queue was empty at the last request.
     */
    public BaseAd loadedAd;
    public boolean disabled;
    public final String name;
    public final AdQueue adQueue;
    public final long timeout;

    public AdHolder(String name, AdQueue adQueue, long timeoutMillis) {
        this.name = name;
        this.adQueue = adQueue;
        this.timeout = timeoutMillis;
    }

    // Default timeout of one hour
    public AdHolder(String name, AdQueue adQueue) {
        this(name, adQueue, DateUtils.HOUR_IN_MILLIS);
    }

    public final void clearAd() {
        loadedAd = null;
    }

    public final BaseAd obtainAd(Context context) {
        if (disabled) return null;

        BaseAd ad = loadedAd;

        // A fresh ad is requested when none is kept, when the kept one reports expiry against this
        // holder, or when it is an interstitial that is still active; otherwise the same object is
        // returned on every call.
        if (ad == null) {
            ad = requestAd(context);
        } else if (ad.isExpired(this)) {
            ad = requestAd(context);
        } else if (ad instanceof AdmobInterstitial && ad.isActive()) {
            ad = requestAd(context);
        }

        return ad;
    }

    public final BaseAd requestAd(Context context) {
        // pollAd reads the head without removing it; the clear below is what empties the queue, so
        // an empty queue yields null and loadedAd is reset to null.
        BaseAd ad = adQueue.pollAd();

        if (ad != null) {
            final EventBus bus = EventBus.getDefault();

            ad.setClickCallback(new Function0<Unit>() {
                public final void trackClick() {
                    bus.post(new AdEvent(AdHolder.this, AdEvent.Action.CLICK));
                }

                @Override
                public Unit invoke() {
                    trackClick();
                    return Unit.INSTANCE;
                }
            });
            ad.setImpressionCallback(new Function0<Unit>() {
                public final void trackImpression() {
                    bus.post(new AdEvent(AdHolder.this, AdEvent.Action.IMPRESSION));
                }

                @Override
                public Unit invoke() {
                    trackImpression();
                    return Unit.INSTANCE;
                }
            });
            ad.setCloseCallback(new Function0<Unit>() {
                public final void trackClose() {
                    bus.post(new AdEvent(AdHolder.this, AdEvent.Action.CLOSE));
                }

                @Override
                public Unit invoke() {
                    trackClose();
                    return Unit.INSTANCE;
                }
            });
        }

        loadedAd = ad;
        // Every other queued ad is dropped too. Example: queue [A, B] returns A and leaves [], and
        // for a preload queue it ends as [C] with C loading.
        adQueue.clear();

        // Start loading a replacement ad; the caller still gets the polled one
        if (adQueue.getType() == AdType.INSERT || adQueue.isPreload()) {
            BaseAd newAd;
            // The replacement is built the same way as in AdManager.loadQueues but only gets a
            // time-update callback, not the queue's loaded or failed callbacks.
            switch (adQueue.getType()) {
                case NATIVE:
                    newAd = new NativeAd(adQueue.getAdId(), context, adQueue.getPosition());
                    break;
                case INSERT:
                    newAd = new AdmobInterstitial(adQueue.getAdId(), context);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            newAd.setTimeUpdateCallback(new Function1<Long, Unit>() {
                public final void onTimeUpdate(long time) {
                    EventBus.getDefault().post(new AdRequestEvent(adQueue, time));
                }

                @Override
                public Unit invoke(Long time) {
                    onTimeUpdate(time.longValue());
                    return Unit.INSTANCE;
                }
            });
            newAd.load();
            adQueue.addAd(newAd);
        }

        return ad;
    }

    public final String getName() {
        return this.name;
    }

    public final AdQueue getQueue() {
        return this.adQueue;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
