/*
 * Full-screen screen that places a pooled native ad and, for most positions, waits for a recording
 * id so it can show that recording's details under the ad. The id comes either as a LongHolder
 * event, which is received only while the activity is resumed, or from a 15-second timer that
 * passes -1. showRecord acts on whichever comes first and ignores the other through recordHandled.
 * showAd runs at the end of onCreate, after the close controls are bound, and always leaves the
 * close button showing and the skip text hidden. The skip text, the close button and back all
 * close the screen with the same fade transition.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import app.main.AnimRes;
import app.main.ColorRes;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import app.ads.AdContainer;
import app.ads.AdLoader;
import app.ads.AdPool;
import app.ads.NativeContentAdView2;
import app.ads.NativeInstallAdView;
import app.recording.data.LongHolder;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.ui.dialog.SpinnerView;
import app.audio.util.MediaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeAdsActivity extends AppCompatActivity {

    public Context context;
    public ImageView closeButton;
    public TextView skipText;
    public SpinnerView spinnerView;
    public ViewGroup loadingContainer;
    public ViewGroup resultContainer;

    /**
     * Set by the first showRecord call that gets past the finishing checks, so the event and the
     * timer fallback never both fill in the record card.
     */
    public boolean recordHandled = false;

    /**
     * Only position 2 adds FLAG_ACTIVITY_NEW_TASK, the flag Android needs when an activity is
     * started from a context that is not an Activity; every other position starts without it.
     */
    public static void launch(Context context,  int adId) {
        Intent intent = new Intent(context, NativeAdsActivity.class);
        intent.putExtra("extra_position", adId);
        if (adId == 2)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.layoutNativeAds);
        context = this;

        // A missing extra defaults to 0, which takes the no-wait branch below.
        int adId = getIntent().getIntExtra("extra_position", 0);
        resultContainer = findViewById(DrawableIds2.resultContainer);
        // Stays hidden until showRecord finds a recording.
        resultContainer.setVisibility(View.GONE);

        int spinnerColor = ContextCompat.getColor(context, ColorRes.spinner);
        spinnerView = new SpinnerView(context, spinnerColor, spinnerColor);
        ViewGroup indicatorContainer = findViewById(DrawableIds2.progressContainer);
        indicatorContainer.addView(spinnerView);

        View textView = findViewById(DrawableIds2.loadingTitle);
        loadingContainer = findViewById(DrawableIds2.loadingContainer);
        // positions 0 and 3 show the ad without waiting for a record
        if (adId == 0
                || adId == 3) {
            loadingContainer.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            spinnerView.start();

            // Fallback for when no LongHolder event arrives within 15 s: -1 goes through the same
            // path as an event id, and it is dropped if a record was already handled or the
            // activity is finishing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecord(-1L);
                }
            }, 15 * 1000);
        }

        skipText = findViewById(DrawableIds2.skipText);
        // The countdown string is formatted once with 6 and is not updated here.
        skipText.setText(getString(StringIds.adCloseCountdown, 6));
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        closeButton = findViewById(DrawableIds2.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        showAd(adId);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the activity is unregistered while paused, a LongHolder posted then is not
        // delivered to this screen; the timer fallback still runs.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongHolder holder) {
        showRecord(holder.longValue);
    }

    public final void showRecord(final long id) {

        // Stops the delayed timer from acting after the screen was closed.
        if (isFinishing()
                || isDestroyed())
            return;
        if (recordHandled)
            return;
        recordHandled = true;

        spinnerView.stop();
        loadingContainer.setVisibility(View.GONE);

        RecordingDatabase database = new RecordingDatabase(context);
        final Recording record = database.findById(id);
        // A null lookup result closes the screen instead of showing an empty card.
        if (record == null)
            finish();
        else {
            TextView textView = findViewById(DrawableIds2.recordName);
            textView.setText(record.getName());
            textView = findViewById(DrawableIds2.recordSize);
            textView.setText(MediaUtils.formatFileSize(record.getSize()));
            textView = findViewById(DrawableIds2.recordDuration);
            textView.setText(MediaUtils.formatDuration(record.getLength()));
            textView = findViewById(DrawableIds2.recordDate);
            textView.setText(MediaUtils.formatDateTime(context, record.getTimeAdded()));

            View button = findViewById(DrawableIds2.playButton);
            // Finishes this screen before it starts playback, passing the recording id and
            // auto_play set to true.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    Intent intent = new Intent(context, VoicePlayActivity.class);
                    intent.putExtra("record_id", record.getId());
                    intent.putExtra("auto_play", true);
                    context.startActivity(intent);
                }
            });

            resultContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, AnimRes.enter);
            // Overrides the duration from the animation resource with 600 ms.
            animation.setDuration(600);
            resultContainer.startAnimation(animation);
        }
    }

    public final void showAd(final int adId) {
        // The pool entry is cast to AdLoader; a null entry, or a loader with no loaded ad, leaves
        // the holder empty but still reveals the close button below.
        AdLoader ad = (AdLoader) AdPool.getAd(adId);
        if (ad != null) {
            NativeAd nativeAd = ad.getAd();
            if (nativeAd != null) {
                AdContainer admobAdView;
                // Any ad that is not an app install ad is cast to a content ad, so only these two
                // types may reach this point.
                if (nativeAd instanceof NativeAppInstallAd) {
                    admobAdView = new NativeInstallAdView(this, (NativeAppInstallAd) nativeAd);
                } else {
                    admobAdView = new NativeContentAdView2(this, (NativeContentAd) nativeAd);
                }

                LinearLayout adHolder = findViewById(DrawableIds2.adHolder);
                admobAdView.showContainer();
                adHolder.addView(admobAdView);

                // Marked consumed only after the view is attached, so an entry with no loaded ad
                // is left unflagged.
                ad.setConsumed(true);
            }
        }

        // Runs whether or not an ad was placed, so the close button shows even when there is no
        // ad.
        closeButton.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.GONE);
    }
}
