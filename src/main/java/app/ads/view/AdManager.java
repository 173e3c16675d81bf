/*
 * Builds the app's two ad placements and starts ad loading through the shared ads.holder manager.
 * The static block runs when the class is first used. For each placement it reads the ad unit id
 * from string resources through the app instance's context, wraps the id in an AdQueue with a type
 * and a label, and wraps that queue in a named AdHolder. Because isEnabled always returns false,
 * loadAds always initialises the shared manager with false before clearing and reloading its
 * queues.
 */
package app.ads.view;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import ads.holder.AdHolder;
import ads.holder.AdQueue;
import ads.holder.AdType;

import app.model.AppCore;
import app.model.ResourceIds;

public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();
    public static final AdQueue insertAd;
    public static final AdQueue nativeAd;
    public static final AdHolder insertPlacement;
    public static final AdHolder nativePlacement;
    @NotNull
    public final AdHolder getInsertPlacement(){ return INSTANCE.insertPlacement; }
    @NotNull
    public final AdHolder getNativePlacement(){ return INSTANCE.nativePlacement; }
    public final String getInsertId() {
        return AppCore.getInstance().getAppContext()
                .getString(ResourceIds.v2_ad_insert);
    }
    public final String getNativeId() {
        return AppCore.getInstance().getAppContext()
                .getString(ResourceIds.v2_ad_native);
    }
    public final boolean isEnabled() { return false; }

    public final void loadAds(@NotNull Context context) {
        ads.holder.AdManager adm = ads.holder.AdManager.Companion.getInstance();
        // Order matters here: init first, then clearAll drops anything the queues already hold,
        // and only then does loadQueues start fresh loads with this context.
        adm.init(context, isEnabled());
        adm.clearAll();
        adm.loadQueues(context);
    }

    static {
        // INSTANCE is set by its field initialiser before this block runs, because static
        // initialisers execute in source order, so its id getters can be called here. The app
        // instance must already have a context when this class is first loaded.
        insertAd = new AdQueue(
                AdManager.INSTANCE.getInsertId(),
                false,
                "#INSERT",
                AdType.INSERT);
        nativeAd = new AdQueue(
                AdManager.INSTANCE.getNativeId(),
                false,
                "#NATIVE",
                AdType.NATIVE);
        insertPlacement = new AdHolder(
                "insert",
                AdManager.insertAd);
        nativePlacement = new AdHolder(
                "native",
                AdManager.nativeAd);
    }
}
