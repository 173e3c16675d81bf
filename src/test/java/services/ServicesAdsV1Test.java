/*
 * Checks that each of the v1 ad pool's three slot lists requests an ad, gets no fill, hands out
 * nothing and starts a fresh request on the next load. It also checks that the rewarded controller
 * only ever reports a load failure and grants nothing. EventBus carries the launch interstitial's
 * FlagHolder events to a subscriber that is registered only during the loads. The pool lists are
 * static, so the first test clears them before loading.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import app.ads.AdPolicy;
import app.ads.AdPool;
import app.ads.AdSlot;
import app.ads.RewardedAdController;
import app.prefs.RecorderPrefs;
import app.recording.data.FlagHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesAdsV1Test {

    /**
     * Collects every FlagHolder posted on the default EventBus while it is registered.
     */
    public static class LaunchAdFlags {
        final List<FlagHolder> seen = new ArrayList<>();

        @Subscribe
        public void onFlag(FlagHolder flag) {
            seen.add(flag);
        }
    }

    @Test
    public void eachV1PlacementAsksForAnAdGetsNoFillAndHandsOutNone() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchAdFlags flags = new LaunchAdFlags();
        EventBus.getDefault().register(flags);
        // These lists are static and keep slots from earlier tests; clearing them puts the first
        // loaded slot at index 0 of each.
        AdPool.DEFAULT_ADS.clear();
        AdPool.PLAYBACK_ADS.clear();
        AdPool.SAVE_ADS.clear();

        AdPool.loadDefaultAd(app);
        AdPool.loadPlaybackAd(app);
        AdPool.loadSaveAd(app);
        ServicesHost.pass(100);
        // Unregistering before the asserts stops any later post from changing the count.
        EventBus.getDefault().unregister(flags);

        assertEquals(1, flags.seen.size()); // the launch interstitial reported its failure
        assertNull(AdPool.getAd(0));
        assertNull(AdPool.getAd(1));
        assertNull(AdPool.getAd(2));

        // a failed request does not block the next one
        List<AdSlot> failed = new ArrayList<>(AdPool.DEFAULT_ADS);
        failed.addAll(AdPool.PLAYBACK_ADS);
        failed.addAll(AdPool.SAVE_ADS);
        // The copy assumes each list held exactly one failed slot, so failed.get(0), get(1) and
        // get(2) are the default, playback and save slots in that order. Each reload must put a
        // new slot at the head of its list, with no looper time in between.
        AdPool.loadDefaultAd(app);
        AdPool.loadPlaybackAd(app);
        AdPool.loadSaveAd(app);
        assertNotSame(failed.get(0), AdPool.DEFAULT_ADS.get(0));
        assertNotSame(failed.get(1), AdPool.PLAYBACK_ADS.get(0));
        assertNotSame(failed.get(2), AdPool.SAVE_ADS.get(0));
    }

    @Test
    public void noRewardIsEverGranted() {
        Activity screen = ServicesHost.hostActivity();
        List<String> heard = new ArrayList<>();
        // After 100 ms of main-looper time the listener must have heard only the load failure, so
        // no open, close or reward callback ran. The stored rewarded timestamp must stay 0.
        RewardedAdController rewarded = new RewardedAdController();

        rewarded.load(screen, new RewardedAdController.AdListener() {
            @Override public void onAdFailedToLoad() { heard.add("failed"); }
            @Override public void onAdFailedToShow() { heard.add("not shown"); }
            @Override public void onUserEarnedReward() { heard.add("reward"); }
            @Override public void onAdOpened() { heard.add("opened"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        });
        ServicesHost.pass(100);

        assertEquals(java.util.Collections.singletonList("failed"), heard);
        assertFalse(rewarded.isShown());
        assertEquals(0, new RecorderPrefs(screen).getRewardedTimestamp());
        assertFalse(AdPolicy.isCheckedThisWeek(screen)); // ads are not suppressed
    }
}
