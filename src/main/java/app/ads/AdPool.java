/*
 * Static ad pools, one list per placement, shared across the process without locking. Each load
 * method drops expired or consumed slots and starts a new load only when the list ends up empty,
 * adding the slot before it has finished loading. getAd maps a placement code to its list and
 * returns the first slot that is ready and unused.
 */
package app.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdPool {
    public static final List<AdSlot> MAIN_ADS = new ArrayList<>();
    public static final List<AdSlot> PLAYBACK_ADS = new ArrayList<>();
    public static final List<AdSlot> FALLBACK_ADS = new ArrayList<>();
    public static final List<AdSlot> SAVE_ADS = new ArrayList<>();
    public static final List<AdSlot> DEFAULT_ADS = new ArrayList<>();

    public static AdSlot findReadyAd(List<AdSlot> ads) {
        for (int i = 0; i < ads.size(); i++) {
            AdSlot ad = ads.get(i);
            if (ad != null && ad.isReady() && !ad.getConsumed()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Codes: 0 default, 1 playback, 2 save, 3 main, 4 fallback; any other code returns null.
     */
    public static AdSlot getAd(int type) {
        switch (type) {
            case 3: return findReadyAd(MAIN_ADS);
            case 1: return findReadyAd(PLAYBACK_ADS);
            case 0: return findReadyAd(DEFAULT_ADS);
            case 2: return findReadyAd(SAVE_ADS);
            case 4: return findReadyAd(FALLBACK_ADS);
        }
        return null;
    }

    public static void removeStaleAds(List<AdSlot> ads) {
        // Iterates backwards so removing index i never shifts an entry that has not been visited
        // yet.
        for (int i = ads.size() - 1; i >= 0; i--) {
            AdSlot ad = ads.get(i);
            if (ad.isExpired() || ad.getConsumed()) {
                ads.remove(i);
            }
        }
    }

    public static void loadPlaybackAd(Context context) {
        List<AdSlot> ads = PLAYBACK_ADS;
        removeStaleAds(ads);
        if (ads.isEmpty()) {
            AdLoader loader = new AdLoader(context, "ad_playback_1", 1);
            loader.load();
            ads.add(loader);
        }
    }

    public static void loadDefaultAd(Context context) {
        List<AdSlot> ads = DEFAULT_ADS;
        removeStaleAds(ads);
        if (ads.isEmpty()) {
            InterstitialSlot interstitial = new InterstitialSlot(context);
            // Returns at once with the load still pending; the slot reports ready only after
            // onAdLoaded.
            AdSlot slot = interstitial.loadInterstitial();
            ads.add(slot);
        }
    }

    public static void loadSaveAd(Context context) {
        List<AdSlot> ads = SAVE_ADS;
        removeStaleAds(ads);
        if (ads.isEmpty()) {
            AdLoader loader = new AdLoader(context, "ad_widget_save", 0);
            loader.load();
            ads.add(loader);
        }
    }
}
