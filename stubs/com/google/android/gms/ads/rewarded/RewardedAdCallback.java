/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAdCallback. With the
 * stand-in SDK no rewarded ad is ever shown, so onUserEarnedReward is never called.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    /** The ad had not loaded when show was called. */
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
