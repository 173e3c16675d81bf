/*
 * Wraps one Google Mobile Ads interstitial: loadInterstitial creates the ad, attaches a listener,
 * requests it with a non-personalized-ads flag and returns this slot before loading ends. The
 * listener stamps loadedAt, logs the load time and posts a FlagHolder on EventBus, true on success
 * and false on failure. A slot counts as ready only while it is loaded and under an hour old; show
 * marks it consumed.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.audio.util.MediaUtils;
import app.main.StringIds;
import app.prefs.RecorderPrefs;
import app.recording.data.FlagHolder;
import app.storage.Analytics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class InterstitialSlot extends AdSlot {
    public final Context context;

    public InterstitialAd interstitial;
    /**
     * Zero means not loaded yet; isExpired treats zero as fresh, so a pending slot survives
     * removeStaleAds.
     */
    public long loadedAt = 0;

    public InterstitialSlot(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        return !isExpired() && interstitial != null && interstitial.isLoaded();
    }

    @Override
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Example: loaded at t and checked at t + 3,600,001 ms, the slot is expired; at exactly t
        // + 3,600,000 it is still valid because the comparison is strict.
        return loadedAt != 0 && (now - loadedAt) > DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public void show() {
        if (interstitial != null) {
            interstitial.show();
            setConsumed(true);
        }
    }

    public AdSlot loadInterstitial() {
        final long sTime = System.currentTimeMillis();
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(StringIds.interstitialAdId));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedAt = System.currentTimeMillis();
                // The cast binds before the division: an elapsed 3,450 ms becomes 3 seconds, which
                // clampWithStep then bounds with 0, 10 and step 1 before logging.
                final int seconds = (int) (System.currentTimeMillis() - sTime) / 1000;
                Analytics.logEventWithParams(context, "sys_ad_load", new HashMap<String, String>() {
                    {
                        put("time", String.valueOf(MediaUtils.clampWithStep(seconds, 0, 10, 1)));
                    }
                });
                EventBus.getDefault().post(new FlagHolder(true));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Used up, so the next loadDefaultAd drops this slot and asks again.
                setConsumed(true);
                Analytics.logEventWithParams(context, "sys_ad_load", new HashMap<String, String>() {
                    {
                        put("time", "fail");
                    }
                });
                EventBus.getDefault().post(new FlagHolder(false));
            }
        });
        Bundle extras = new Bundle();
        // Setting "npa" to "1" asks AdMob for non-personalized ads whenever the user is not marked
        // GDPR-free.
        String pncNpa = !new RecorderPrefs(context).isGdprFree() ? "1" : "0";
        extras.putString("npa", pncNpa);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request = builder.build();
        interstitial.loadAd(request);
        return this;
    }
}
