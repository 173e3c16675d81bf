/*
 * Loads an AdMob native ad. load builds the options and the loader, stamps the load time, fires
 * the loaded callback and then starts the request. Later, the loader's callbacks asynchronously
 * store the arrived ad or report failure, timing, clicks, impressions and closes through BaseAd.
 * isReady only checks whether an ad object has been stored.
 */
package com.app.ads.holder.base;

import android.content.Context;

import ads.holder.AdManager;
import ads.holder.Corner;
import app.ads.base.BaseAd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A native ad for one ad unit, its AdChoices icon in the given corner. The listener's events are
 * forwarded to the BaseAd callbacks the same way AdmobInterstitial does it; the ad is ready once
 * either native format has arrived.
 */
public final class NativeAd extends BaseAd {

    private final String adUnitId;
    private final Context context;
    private final Corner position;
    /**
     * Holds whichever format arrived last; it is null until then, and a failed load leaves it
     * unchanged.
     */
    private com.google.android.gms.ads.formats.NativeAd nativeAd;

    public NativeAd(String adId, Context context, Corner position) {
        this.adUnitId = adId;
        this.context = context;
        this.position = position;
    }

    @Override
    public void load() {
        // Corner lists the corners in AdMob's ADCHOICES_* order, so the ordinal is the placement.
        NativeAdOptions options = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(position.ordinal())
                .build();
        // Both format listeners write to the same field, so readiness does not depend on which
        // format the server returns.
        AdLoader loader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        nativeAd = ad;
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        nativeAd = ad;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure, loadedAt is cleared to 0 before the failure is reported.
                        setLoadedAt(0);
                        fireFailed();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Reports the time since load stamped loadedAt: a request started at
                        // 10,000 ms that arrives at 12,400 ms reports 2,400 ms. loadedAt then
                        // moves to the arrival time.
                        long now = System.currentTimeMillis();
                        fireTimeUpdate(now - getLoadedAt());
                        setLoadedAt(now);
                    }

                    @Override
                    public void onAdClicked() {
                        fireClick();
                    }

                    @Override
                    public void onAdImpression() {
                        fireImpression();
                    }

                    @Override
                    public void onAdClosed() {
                        fireClose();
                    }
                })
                .withNativeAdOptions(options)
                .build();
        // The stamp comes before the request starts, so the reported time covers the whole
        // request. fireLoaded is therefore called when the request starts, not when an ad arrives.
        setLoadedAt(System.currentTimeMillis());
        fireLoaded();
        loader.loadAd(AdManager.Companion.getInstance().buildAdRequest());
    }

    @Override
    public boolean isReady() {
        // Only checks presence; the age of the stored ad is not considered.
        return nativeAd != null;
    }
}
