package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.R;
import app.review.RatingEvent;
import app.review.RatingManager;
import app.review.RatingPreferences;

import com.mivelor.lib.rating.RatingActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class ServicesRatingTest {
    private RatingManager rater;
    private Activity host;
    private final List<RatingEvent> results = new ArrayList<>();

    /** A clock for the one test that runs before the in-app review's cut-off (2021-12-31). */
    @Implements(className = "app.review.ViewUtilsKt")
    public static class ShadowReviewClock {
        @Implementation
        public static boolean isPastDate(String date) throws Exception {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return date != null && day.parse("2021-06-01").after(day.parse(date));
        }
    }

    @Before
    public void setUp() {
        ServicesHost.setUp();
        // as AppCore configures the rater
        rater = new RatingManager.RatingConfigBuilder().setStart(0).setInterval(7).setMaximal(10)
                .setTheme(RatingManager.Theme.LIGHT).setColor(R.color.colorPrimary).build();
        host = ServicesHost.hostActivity();
    }

    private RatingActivity openCard() {
        assertTrue(rater.shouldShowRating());
        rater.launchRatingActivity(host, results::add);
        RatingActivity card = ServicesHost.startedActivity(host, RatingActivity.class).get();
        ServicesHost.pass(2500); // the stars take their turn before they can be chosen
        return card;
    }

    private void choose(RatingActivity card, int star) {
        card.findViewById(star).performClick();
        ServicesHost.pass(100);
        card.findViewById(R.id.contentLayout).performClick();
    }

    @Test
    public void ratingCardOpensWhenDueAndNotAgainWithinTheInterval() {
        openCard();
        assertEquals(1, RatingPreferences.INSTANCE.getShownCount());
        assertFalse(rater.shouldShowRating());

        RatingPreferences.INSTANCE.setPreviousTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        assertTrue(rater.shouldShowRating());
        RatingPreferences.INSTANCE.setShownCount(10);
        assertFalse(rater.shouldShowRating());
    }

    @Test
    public void fewStarsLeadToFeedback() {
        RatingActivity card = openCard();
        choose(card, R.id.icon3);

        assertEquals(Collections.singletonList(RatingEvent.FEEDBACK), results);
        assertTrue(card.isFinishing());
        assertTrue(RatingPreferences.INSTANCE.isNeverAsk());
        assertFalse(rater.shouldShowRating());
    }

    @Test
    public void fiveStarsLeadToStorePage() {
        RatingActivity card = openCard();
        choose(card, R.id.icon5);

        Intent store = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + card.getPackageName(), store.getDataString());
        ServicesHost.pass(400);
        assertEquals(Collections.singletonList(RatingEvent.PLAY_RATED), results);
        assertTrue(RatingPreferences.INSTANCE.isRatingCompleted());
        assertFalse(rater.shouldShowRating());
    }

    @Test
    public void neverAskStopsIt() {
        rater.neverAsk();
        assertFalse(rater.shouldShowRating());
    }

    @Test
    public void inAppReviewIsRefusedAfterItsCutOff() {
        RatingPreferences.INSTANCE.setCandidate(true);
        assertFalse(rater.isCandidate());

        rater.scheduleRating(host, results::add);
        ServicesHost.pass(600);
        assertNull(RatingPreferences.INSTANCE.getCandidateDate()); // no request was made
        assertTrue(results.isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "app.review", shadows = ShadowReviewClock.class)
    public void beforeItsCutOffInAppReviewRunsThroughPlayCore() {
        RatingActivity card = openCard();
        choose(card, R.id.icon5);
        assertEquals(Collections.singletonList(RatingEvent.IAR_CANDIDATE), results);
        assertTrue(rater.isCandidate());

        rater.scheduleRating(host, results::add);
        ServicesHost.pass(600); // the request goes out after 500 ms; the flow completes
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
        assertEquals(today, RatingPreferences.INSTANCE.getCandidateDate());
        assertEquals(Collections.singletonList(RatingEvent.IAR_CANDIDATE), results); // no error
    }
}
