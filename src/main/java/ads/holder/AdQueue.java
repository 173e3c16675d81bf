/*
 * Holds the pending ads for one ad unit in a FIFO queue, together with the unit id, ad type,
 * corner, preload flag and the callbacks that AdManager.loadQueues attaches to each ad it loads.
 * AdHolder reads the head with pollAd and then empties the queue with clear.
 */
package ads.holder;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdQueue {
    public String adId;
    public final boolean preload;
    public final Corner position;
    public boolean loaded;

    /**
     * Concurrent queue, so ads can be added and cleared from different threads without external
     * locking.
     */
    public final ConcurrentLinkedQueue<BaseAd> ads;
    public final Function0<Unit> onSend;
    public final Function0<Unit> onFail;
    public final Function1<Long, Unit> onDone;
    public final AdType type;

    public final void clear() {
        ads.clear();
    }

    public final boolean isPreload() {
        return preload;
    }

    public final Corner getPosition() {
        return position;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final String getAdId() {
        return adId;
    }

    public final Function1<Long, Unit> getOnDone() {
        return onDone;
    }

    public final Function0<Unit> getOnFail() {
        return onFail;
    }

    public final Function0<Unit> getOnSend() {
        return onSend;
    }

    public final AdType getType() {
        return type;
    }

    public final BaseAd pollAd() {
        // Returns the head without removing it, or null when empty, so repeated calls return the
        // same ad until clear.
        return CollectionsKt.elementAtOrNull(ads, 0);
    }

    public final void addAd(BaseAd ad) {
        ads.add(ad);
    }

    // The name is accepted but not stored
    public AdQueue(String id, boolean preload, String name, AdType type, Corner choice, Function0<Unit> onAdRequestSend, Function0<Unit> onAdRequestFail, Function1<? super Long, Unit> onAdRequestDone) {
        this.adId = id;
        this.preload = preload;
        this.type = type;
        this.position = choice;
        this.onSend = onAdRequestSend;
        this.onFail = onAdRequestFail;
        // The cast is sound because a function accepting any supertype of Long also accepts a
        // Long.
        this.onDone = (Function1<Long, Unit>) onAdRequestDone;
        this.ads = new ConcurrentLinkedQueue<BaseAd>();
    }

    // Uses the top left corner and no-op callbacks
    public AdQueue(String id, boolean preload, String name, AdType type) {
        this(id, preload, name, type, Corner.TOP_LEFT, DefaultSendAction.INSTANCE, DefaultFailAction.INSTANCE, DefaultDoneAction.INSTANCE);
    }

}
