package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.audio.util.MediaUtils;
import app.main.StringIds;
import app.prefs.RecorderPrefs;
import app.recording.data.FlagHolder;
import app.storage.Analytics;

import java.util.HashMap;

public class InterstitialSlot extends AdSlot {
    public final Context context;

    public f.c.b.b.a.l_2 interstitial;
    public long loadedAt = 0;

    public InterstitialSlot(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        // Requires an unexpired slot and a created interstitial.
        return !isExpired() && interstitial != null && interstitial.b();
    }

    @Override
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A loadedAt of 0 means no successful load yet, so the slot never counts as expired. After
        // a load it expires once more than 3,600,000 ms (one hour) have passed.
        return loadedAt != 0 && (now - loadedAt) > 3600000L;
    }

    @Override
    public void show() {
        // Calling show before loadInterstitial does nothing and leaves the slot unconsumed.
        if (interstitial != null) {
            interstitial.i();
            setConsumed(true);
        }
    }

    public AdSlot loadInterstitial() {
        final long sTime = System.currentTimeMillis();
        interstitial = new f.c.b.b.a.l_2(context);
        interstitial.f(context.getString(StringIds.interstitialAdId));
        interstitial.d(new f.c.b.b.a.c() {
            @Override
            public void V() {
                super.V();
                // This starts the one-hour expiry clock. Only a successful load sets it.
                loadedAt = System.currentTimeMillis();
                // The cast applies to the millisecond difference before dividing. For example,
                // 2,500 ms becomes 2.
                final int seconds = (int) (System.currentTimeMillis() - sTime) / 1000;
                Analytics.logEventWithParams(context, "sys_ad_load", new HashMap<String, String>() {
                    {
                        put("time", String.valueOf(MediaUtils.clampWithStep(seconds, 0, 10, 1)));
                    }
                });
                n.b.a.c.c().k(new FlagHolder(true));
            }

            @Override
            public void H(int errorCode) {
                Analytics.logEventWithParams(context, "sys_ad_load", new HashMap<String, String>() {
                    {
                        put("time", "fail");
                    }
                });
                n.b.a.c.c().k(new FlagHolder(false));
            }
        });
        Bundle extras = new Bundle();
        // npa is "1", asking for non-personalized ads, unless the user is GDPR-free.
        String pncNpa = !new RecorderPrefs(context).isGdprFree() ? "1" : "0";
        extras.putString("npa", pncNpa);
        f.c.b.b.a.e_2.a builder = new f.c.b.b.a.e_2.a();
        builder.b(AdMobAdapter.class, extras);
        f.c.b.b.a.e_2 request = builder.d();
        interstitial.c(request);
        // Returns itself so that loadDefaultAd can store the slot while the load is still pending.
        return this;
    }
}
