/*
 * Wraps a Google Mobile Ads interstitial in the BaseAd callback model. load builds a fresh ad
 * whose listener forwards close, click, impression and failure events to BaseAd's fire methods.
 * show displays the ad only when isReady reports it loaded. The load start time is kept in BaseAd
 * so the listener can report how long loading took.
 */
package app.ads.base;

import android.content.Context;

import ads.holder.AdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class AdmobInterstitial extends BaseAd {

    private final Context context;
    private final String adUnitId;
    private InterstitialAd interstitial;

    public AdmobInterstitial(String id, Context context) {
        this.adUnitId = id;
        this.context = context;
    }

    @Override
    public void load() {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                fireClose();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Resetting the stamp to 0 keeps isExpired false for an ad that never loaded.
                setLoadedAt(0);
                fireFailed();
            }

            @Override
            public void onAdLoaded() {
                long now = System.currentTimeMillis();
                // Reports elapsed load time: a stamp of 1000 at request and a load at 3500 reports
                // 2500 ms, and then the stamp moves to the load time.
                fireTimeUpdate(now - getLoadedAt());
                setLoadedAt(now);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                fireClick();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                fireImpression();
            }
        });
        // The start is stamped before the request goes out, because onAdLoaded measures from this
        // stamp.
        this.setLoadedAt(System.currentTimeMillis());
        fireLoaded();
        ad.loadAd(AdManager.Companion.getInstance().buildAdRequest());
        this.interstitial = ad;
    }

    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    public final void show() {
        if (!isReady()) return;
        if (interstitial != null) {
            interstitial.show();
        }
    }
}
