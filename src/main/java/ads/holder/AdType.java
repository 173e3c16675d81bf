/*
 * Ad kinds: NATIVE builds a NativeAd, INSERT an AdmobInterstitial.
 */
package ads.holder;

public enum AdType {
    NATIVE, INSERT
}
