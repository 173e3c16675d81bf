/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: an abstract listener whose
 * callbacks do nothing unless overridden. With the stand-in SDK only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
