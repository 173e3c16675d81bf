/*
 * Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter. The app only uses the
 * class as the key of the AdMob network extras (the "npa" flag) in its ad requests.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
