/*
 * Exercises the about screen and the rating prompt under Robolectric, driving each screen by
 * clicking its views and reading the intents it starts from the activity's shadow. The rating test
 * and RatingActivity.shouldShowRating share state only through RecorderPrefs on the application
 * context. The open count is raised before the rate tap and again after it, so the test checks the
 * prompt both before and after the app is marked rated.
 */
package com.dalvanix.voicerecorder.v1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.main.DrawableIds2;
import app.main.ViewIds;
import app.prefs.RecorderPrefs;
import app.recording.data.LongHolder;
import app.recording.database.RecordingDatabase;

@RunWith(RobolectricTestRunner.class)
public class V1OtherScreensTest {
    /**
     * The Robolectric application, so a RecorderPrefs made here writes the same preferences that
     * RatingActivity reads.
     */
    public final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsTheVersionAndOpensWhatsNewAndThePolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.7.5", ((TextView) about.findViewById(ViewIds.versionText)).getText().toString());

        about.findViewById(ViewIds.whatsNewButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the policy check below sees
        // only the intent from the policy click.
        Intent whatsNew = shadowOf(about).getNextStartedActivity();
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
        // Building the screen from the captured intent starts it the way About would, extras
        // included.
        WhatsNewActivity screen = Robolectric.buildActivity(WhatsNewActivity.class, whatsNew).setup().get();
        assertTrue(((TextView) screen.findViewById(app.R.id.whats_new_text)).getText().length() > 0);

        about.findViewById(ViewIds.privacyPolicyButton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void theRatingScreenOpensTheStoreAndIsNotAskedAgain() {
        RecorderPrefs prefs = new RecorderPrefs(context);
        // Four opens are recorded first, and the assertion pins that the prompt is not yet due at
        // that count.
        for (int i = 0; i < 4; i++) prefs.incrementAppOpenCount();
        assertFalse(RatingActivity.shouldShowRating(context));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();

        rating.findViewById(DrawableIds2.rateButton).performClick();
        assertEquals("market://details?id=com.dalvanix.voicerecorder",
                shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(prefs.isRated());
        // The rate click both starts the store and closes the prompt.
        assertTrue(rating.isFinishing());
        // Brings the count to six; because the rated flag is now set, the prompt must still stay
        // hidden, which is the "not asked again" half.
        for (int i = 0; i < 2; i++) prefs.incrementAppOpenCount();
        assertFalse(RatingActivity.shouldShowRating(context));
    }
}
