/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardItem: the type of the
 * reward a rewarded ad grants. The stand-in SDK never grants one.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
