/*
 * Stand-in for the Google consent SDK's com.google.ads.consent.ConsentInformation, answering from
 * local state, offline. The consent status set on it is kept in the app's shared preferences. An
 * update answers on the main looper with that stored status; with none stored, the consent server
 * cannot be reached, so it fails. Offline the request location is unknown, which counts as possibly
 * in the EEA.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static ConsentInformation instance;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final String stored = prefs.getString(KEY_STATUS, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stored != null) {
                    listener.onConsentInfoUpdated(ConsentStatus.valueOf(stored));
                } else {
                    listener.onFailedToUpdateConsentInfo("Could not reach the consent server (offline)");
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
