/*
 * Handles the load result of one RewardedAd for a RewardedAdController. A failed load is reported
 * through onAdFailedToLoad. A successful one is shown at once on the same activity, and its open,
 * show-failure, close and reward events are relayed to the controller's listener. Every callback
 * looks the listener up at the moment it fires and does nothing when it is null, so clearing it
 * between events silences the remaining ones. Error codes and the reward item are not passed on.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAd rewardedAd;
    public final RewardedAdController controller;
    public final Activity activity;

    public RewardedLoadCallback(
            RewardedAd rewardedAd,
            RewardedAdController controller,
            Activity activity) {
        this.rewardedAd = rewardedAd;
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {
        // The error code i is dropped; listeners learn only that loading failed.
        RewardedAdController.AdListener l =
                RewardedAdController.getListener(controller);
        if (l != null) {
            l.onAdFailedToLoad();
        }
    }

    @Override
    public void onRewardedAdLoaded() {
        RewardedAdController.AdListener l =
                RewardedAdController.getListener(controller);
        if (l != null) {
            // The shown flag is set before rewardedAd.show runs, so isShown is already true while
            // showing starts. If no listener is set, nothing is shown and the flag stays false.
            RewardedAdController.setShown(controller, true);
            // Shown immediately on load, on the activity given to load(), with no separate show
            // call from the caller.
            rewardedAd.show(
                    activity,
                    new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Fetched again per event rather than captured once, so a listener
                            // cleared after showing starts receives nothing further.
                            RewardedAdController.AdListener l =
                                    RewardedAdController.getListener(controller);
                            if (l != null) {
                                l.onAdOpened();
                            }
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int i) {
                            RewardedAdController.AdListener l =
                                    RewardedAdController.getListener(controller);
                            if (l != null) {
                                l.onAdFailedToShow();
                            }
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            RewardedAdController.AdListener l =
                                    RewardedAdController.getListener(controller);
                            if (l != null) {
                                l.onAdClosed();
                            }
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            RewardedAdController.AdListener l =
                                    RewardedAdController.getListener(controller);
                            if (l != null) {
                                l.onUserEarnedReward();
                            }
                        }
                    });
        }
    }
}
