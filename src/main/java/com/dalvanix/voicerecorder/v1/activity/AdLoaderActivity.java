/*
 * Shows a loading screen while a rewarded ad loads. A Timer sends message 1 to the inner handler
 * every 1250 ms, and the handler replays the fade-in on the loading icon on the main thread;
 * onDestroy cancels the timer. The ad controller reports through adCallback. A load or show
 * failure and the timeout all end in closeAd, which shows a toast and finishes. An earned reward
 * sets the rewarded flag and posts RewardEarnedEvent, and onAdOpened reads that flag to choose
 * between a toast and an "abandon" log before finishing. Most outcomes are logged as "cta_reward"
 * events with an "action" parameter.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.main.AnimRes;
import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;
import app.ads.RewardedAdController;
import app.events.RewardEarnedEvent;
import app.storage.Analytics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AdLoaderActivity extends Activity {
    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so its messages run on the main looper, where views may be touched.
     */
    public final MessageHandler handler = new MessageHandler();

    /**
     * Timer runs its task on its own background thread; onDestroy cancels it and sets it to null,
     * so the cancel happens once.
     */
    public Timer timer = new Timer();
    public Animation animation;

    public RewardedAdController adHelper = new RewardedAdController();
    /**
     * Set only by setRewarded from onUserEarnedReward, and read by onAdOpened.
     */
    public boolean rewarded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutAdLoader);

        // Below API level 26 the screen is locked to portrait; on later versions the orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        animation = AnimationUtils.loadAnimation(this, AnimRes.fadeIn);

        // Delay 0 and period 1250 ms: the first pulse fires at once, then at 1250, 2500 and so on,
        // until onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1250);

        adHelper.load(this, adCallback);

        // Give up if the ad has not been shown within 30 seconds
        new Handler().postDelayed(this::onTimeout, 30000);
    }

    /**
     * If the ad is already showing by the deadline, this does nothing; otherwise it logs "timeout"
     * and closes.
     */
    private void onTimeout() {
        if (!adHelper.isShown()) {
            Analytics.logEventWithParams(this, "cta_reward", new HashMap<String, String>() {{
                put("action", "timeout");
            }});

            closeAd();
        }
    }

    public final void closeAd() {
        // closeAd can be reached more than once, for example by a failure and then the timeout;
        // the guard stops a second toast and finish.
        if (isFinishing() || isDestroyed()) return;

        Toast.makeText(this, StringIds.adLoadFailed, Toast.LENGTH_LONG).show();

        adHelper.clearListener();

        finish();

        // Replaces the default exit transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; each pulse restarts the same fade-in animation object on
            // the icon.
            if (msg.what == 1 && animation != null)
                findViewById(ViewIds.loadingIcon).startAnimation(animation);
        }
    }

    public RewardedAdController.AdListener adCallback = new RewardedAdController.AdListener() {
        @Override
        public void onAdFailedToLoad() {
            Analytics.logEventWithParams(AdLoaderActivity.this, "cta_reward", new HashMap<String, String>() {{
                put("action", "failure");
            }});

            dismissAd(AdLoaderActivity.this);
        }

        @Override
        public void onAdFailedToShow() {
            dismissAd(AdLoaderActivity.this);
        }

        @Override
        public void onAdOpened() {
            // The flag is true only if onUserEarnedReward ran before this callback; otherwise the
            // visit is logged as "abandon".
            if (isRewarded(AdLoaderActivity.this)) {
                Toast.makeText(AdLoaderActivity.this, "You've earned 7 days VIP!", Toast.LENGTH_LONG).show();
            } else {
                Analytics.logEventWithParams(AdLoaderActivity.this, "cta_reward", new HashMap<String, String>() {{
                    put("action", "abandon");
                }});
            }

            finish();
        }

        @Override
        public void onAdClosed() {
            Analytics.logEventWithParams(AdLoaderActivity.this, "cta_reward", new HashMap<String, String>() {{
                put("action", "shown");
            }});
        }

        @Override
        public void onUserEarnedReward() {
            setRewarded(AdLoaderActivity.this, true);

            Analytics.logEventWithParams(AdLoaderActivity.this, "cta_reward", new HashMap<String, String>() {{
                put("action", "earned");
            }});

            EventBus.getDefault().post(new RewardEarnedEvent());
        }
    };

    /**
     * super is not called, so the back key does nothing; only closeAd and onAdOpened close this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Static forwarders give the anonymous callback access to instance state; setRewarded returns
     * the value it stored.
     */
    public static boolean setRewarded(AdLoaderActivity adLoaderActivity, boolean rewarded) {
        adLoaderActivity.rewarded = rewarded;
        return rewarded;
    }

    public static boolean isRewarded(AdLoaderActivity adLoaderActivity) {
        return adLoaderActivity.rewarded;
    }

    public static void dismissAd(AdLoaderActivity adLoaderActivity) {
        adLoaderActivity.closeAd();
    }

    public static MessageHandler getHandler(AdLoaderActivity adLoaderActivity) {
        return adLoaderActivity.handler;
    }

    public static Animation getAnimation(AdLoaderActivity adLoaderActivity) {
        return adLoaderActivity.animation;
    }
}
