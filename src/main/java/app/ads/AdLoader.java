/*
 * Requests a native ad for one of five named placements and keeps the result with its load time,
 * so a caller can ask whether a usable ad is present. The constructor turns the name into an ad
 * unit id from string resources, and load() builds and sends the request. Both the app-install and
 * content listeners hand the delivered ad to onAdLoaded(NativeAd), which stores it and starts its
 * one-hour life. A separate AdListener logs a "sys_ad_load" analytics event for success or failure
 * and marks the slot consumed on failure. For the two launch placements it also posts a FlagHolder
 * on the default EventBus carrying the outcome.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import app.R;
import app.audio.util.MediaUtils;
import app.recording.data.FlagHolder;
import app.prefs.RecorderPrefs;
import app.storage.Analytics;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AdLoader extends AdSlot {
    public final int requestType;
    public final String adName;
    /**
     * Null until a format listener delivers an ad; a later delivery replaces it.
     */
    public NativeAd ad;
    public final String adUnitId;
    /**
     * Zero means nothing has loaded yet; isExpired treats zero as not expired, so isReady then
     * fails only on the null ad.
     */
    public long loadedTime = 0;
    public final Context context;

    public AdLoader(Context context, String adName, int requestType) {
        // Any name outside these five throws IllegalArgumentException before any field is
        // assigned.
        switch (adName) {
            case "ad_playback_1":
                adUnitId = context.getString(R.string.ad_unit_playback_1);
                break;
            case "ad_playback_2":
                adUnitId = context.getString(R.string.ad_unit_playback_2);
                break;
            case "ad_launch_default":
                adUnitId =
                        context.getString(
                                R.string.ad_unit_launch_default);
                break;
            case "ad_launch_japan":
                adUnitId =
                        context.getString(
                                R.string.ad_unit_launch_japan);
                break;
            case "ad_widget_save":
                adUnitId =
                        context.getString(
                                R.string.ad_unit_widget_save);
                break;
            default:
                throw new IllegalArgumentException("illegal ad name");
        }
        this.adName = adName;
        this.context = context;
        this.requestType = requestType;
    }

    @Override
    public boolean isReady() {
        // True only with a stored ad that is at most one hour old; once expired it stays false
        // until a new load delivers a fresh ad and timestamp.
        return !isExpired() && ad != null;
    }

    @Override
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // The test is strictly greater than one hour: with loadedTime 1,000,000, a now of
        // 4,600,000 gives exactly 3,600,000 and is still fresh, while 4,600,001 is expired.
        return loadedTime != 0 && now - loadedTime > DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public void show() {
        // Always throws IllegalStateException, whatever the load state.
        throw new IllegalStateException("Super Ad can not be directly shown");
    }

    public NativeAd getAd() {
        return ad;
    }

    public AdSlot load() {
        // Captured by the AdListener below to measure how long the request took.
        final long startTime = System.currentTimeMillis();
        NativeAdOptions.Builder config_builder = new NativeAdOptions.Builder();
        VideoOptions.Builder media_opts_builder = new VideoOptions.Builder();
        // Video assets start muted.
        media_opts_builder.setStartMuted(true);
        config_builder.setVideoOptions(media_opts_builder.build());
        // requestType goes straight through as the AdChoices placement, so callers pass a
        // NativeAdOptions placement constant.
        config_builder.setAdChoicesPlacement(requestType);
        NativeAdOptions cfg = config_builder.build();

        com.google.android.gms.ads.AdLoader.Builder ads_loader_builder =
                new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId);
        // Both native formats funnel into onAdLoaded(NativeAd), so ad holds whichever format
        // arrived last.
        ads_loader_builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        AdLoader.this.onAdLoaded(ad);
                    }
                });

        ads_loader_builder.forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        AdLoader.this.onAdLoaded(ad);
                    }
                });

        ads_loader_builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Used up, so the next load call drops this slot and asks again.
                        setConsumed(true);
                        Analytics.logEventWithParams(
                                AdLoader.getContext(AdLoader.this),
                                "sys_ad_load",
                                new HashMap<String, String>() {
                                    {
                                        put("time", "fail");
                                    }
                                });

                        // Only the two launch placements report to the EventBus; false here
                        // carries the failure.
                        if (AdLoader.getAdName(AdLoader.this).equals("ad_launch_default")
                                || AdLoader
                                        .getAdName(AdLoader.this)
                                        .equals("ad_launch_japan")) {
                            EventBus.getDefault().post(new FlagHolder(false));
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The cast applies to the millisecond difference and the integer division
                        // truncates: 3,750 ms becomes 3 seconds.
                        int loadTime = (int) (System.currentTimeMillis() - startTime) / 1000;
                        Analytics.logEventWithParams(
                                AdLoader.getContext(AdLoader.this),
                                "sys_ad_load",
                                new HashMap<String, String>() {
                                    {
                                        // The whole seconds pass through MediaUtils.clampWithStep
                                        // with bounds 0 and 10 and step 1 before being logged as
                                        // the time parameter, while a failure logs the text fail.
                                        put(
                                                "time",
                                                String.valueOf(
                                                        MediaUtils.clampWithStep(
                                                                loadTime, 0, 10, 1)));
                                    }
                                });

                        if (AdLoader.getAdName(AdLoader.this).equals("ad_launch_default")
                                || AdLoader
                                        .getAdName(AdLoader.this)
                                        .equals("ad_launch_japan")) {
                            // true carries a successful launch ad load.
                            EventBus.getDefault().post(new FlagHolder(true));
                        }
                    }
                });

        ads_loader_builder.withNativeAdOptions(cfg);

        com.google.android.gms.ads.AdLoader adLoader = ads_loader_builder.build();

        Bundle extras = new Bundle();
        // "npa" is "0" when prefs report GDPR-free and "1" otherwise; AdMob reads npa=1 as a
        // request for non-personalized ads.
        extras.putString(
                "npa", (new RecorderPrefs(context).isGdprFree() ? "0" : "1"));
        AdRequest.Builder loadBuilder = new AdRequest.Builder();
        loadBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // The request runs asynchronously; load() returns this at once, before any callback, so
        // isReady stays false until onAdLoaded(NativeAd) runs.
        adLoader.loadAd(loadBuilder.build());

        return this;
    }

    /**
     * Stores the ad and stamps loadedTime, starting the one-hour window that isExpired checks.
     */
    public void onAdLoaded(NativeAd ad) {
        this.ad = ad;
        loadedTime = System.currentTimeMillis();
    }

    /**
     * Static accessors that the anonymous listeners in load() use to read this instance's fields.
     */
    public static String getAdName(AdLoader adLoader) {
        return adLoader.adName;
    }

    public static Context getContext(AdLoader adLoader) {
        return adLoader.context;
    }
}
