/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: keeps the settings the app
 * makes (initialised, app volume, request configuration). Nothing is sent anywhere.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;
    private static float appVolume = 1f;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
