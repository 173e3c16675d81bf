/*
 * Prompt that asks the user to rate the app, with a static check that decides when it may appear.
 * The rate button opens the store details page for this package through a market URI and marks the
 * app as rated in RecorderPrefs; the later button only closes the screen. On each resume the
 * layout gravity follows multi-window mode.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.activity.BaseActivity;
import app.prefs.RecorderPrefs;
import app.storage.Analytics;

import java.util.Calendar;

public class RatingActivity extends BaseActivity {

    public LinearLayout rootLayout;

    public static boolean shouldShowRating(Context context) {
        // show rating on every third count, at most once a day
        RecorderPrefs prefs = new RecorderPrefs(context);

        int appOpenCount = prefs.getAppOpenCount();
        // Example: an open count of 6, not rated, last shown on day 40 with today being day 41,
        // gives true; a count of 7, or the same day number, gives false. Only the day of year is
        // compared, so the same day number in a later year also blocks it.
        boolean shouldShow = !prefs.isRated()
                && appOpenCount >= 3
                && appOpenCount % 3 == 0;
        if (shouldShow) {
            int lastDisplay = prefs.getLastShowRatingDay();
            Calendar calendar = Calendar.getInstance();

            if (lastDisplay == calendar.get(Calendar.DAY_OF_YEAR)) {
                shouldShow = false;
            }
        }

        return shouldShow;
    }

    public final void setupButtons(final Context context) {
        View button = findViewById(DrawableIds2.rateButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to open the store is recorded to Analytics; the rated flag is saved
                // either way, so shouldShowRating returns false from then on.
                try {
                    final String appPackageName = context.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (Exception e) {
                    Analytics.recordException(e, RatingActivity.this);
                }

                (new RecorderPrefs(RatingActivity.this)).setRated(true);
                finish();
            }
        });
        button = findViewById(DrawableIds2.laterButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layoutRating);

        // Portrait is locked only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setupButtons(this);
        rootLayout = findViewById(DrawableIds2.ratingRoot);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In multi-window mode the content is pinned to the top instead of centred; before N
            // the gravity set by the layout is left as it is.
            if (isInMultiWindowMode()) {
                rootLayout.setGravity(Gravity.TOP);
            } else
                rootLayout.setGravity(Gravity.CENTER);
        }
    }
}
