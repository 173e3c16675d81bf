/*
 * Loads one rewarded ad and forwards its events to a single caller-supplied AdListener. load()
 * resets the shown flag and replaces the listener. RewardedLoadCallback then shows the ad as soon
 * as it loads and reads the listener through getListener at each event.
 */
package app.ads;

import android.app.Activity;

import app.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardedAdController {
    /**
     * Read fresh at each event, so the last load() or clearListener call decides who hears later
     * events.
     */
    public AdListener listener;
    public boolean shown;

    public static final AdListener getListener(RewardedAdController controller) {
        return controller.listener;
    }

    public static final void setShown(RewardedAdController controller, boolean shown) {
        controller.shown = shown;
    }

    public final void load(Activity activity, AdListener l) {
        // Reset on every load; it becomes true only when a loaded ad is shown with a listener
        // attached.
        shown = false;
        listener = l;
        RewardedAd ad =
                new RewardedAd(
                        activity,
                        activity.getString(R.string.ad_unit_rewarded));
        // A new RewardedAd is created per load, tied to the activity passed in.
        ad.loadAd(new AdRequest.Builder().build(), new RewardedLoadCallback(ad, this, activity));
    }

    public interface AdListener {
        void onAdFailedToLoad();

        void onAdFailedToShow();

        void onUserEarnedReward();

        void onAdOpened();

        void onAdClosed();
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * After this, every callback in RewardedLoadCallback finds no listener and does nothing.
     */
    public final void clearListener() {
        listener = null;
    }
}
