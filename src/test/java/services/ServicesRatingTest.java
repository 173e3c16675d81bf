/*
 * Tests when the app's shared RatingManager offers the rating card and what each choice on the
 * card leads to. openCard asserts the card is due, launches it from a plain host activity with
 * results::add as the callback, builds the started RatingActivity and waits 2.5 s. choose clicks a
 * star and then the content area. RatingPreferences holds the shown count, the last shown time,
 * and the never-ask, completed and candidate flags that the tests read and set.
 */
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
import app.model.AppCore;

import com.mivelor.lib.rating.RatingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesRatingTest {
    private RatingManager rater;
    private Activity host;
    /**
     * Gets every RatingEvent the manager reports; JUnit creates a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<RatingEvent> results = new ArrayList<>();

    @Before
    public void setUp() {
        rater = AppCore.getRater(); // configured by the app at start
        host = ServicesHost.hostActivity();
    }

    private RatingActivity openCard() {
        assertTrue(rater.shouldShowRating());
        rater.launchRatingActivity(host, results::add);
        RatingActivity card = ServicesHost.startedActivity(host, RatingActivity.class).get();
        ServicesHost.pass(2500); // the stars take their turn before they can be chosen
        return card;
    }

    /**
     * star is a view id such as R.id.icon3. After 100 ms, the click on the content layout is
     * expected to act on the chosen star.
     */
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

        // Moving the last shown time 8 days back makes the card due again, so the interval is at
        // most 8 days; a shown count of 10 then blocks it regardless.
        RatingPreferences.INSTANCE.setPreviousTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        assertTrue(rater.shouldShowRating());
        RatingPreferences.INSTANCE.setShownCount(10);
        assertFalse(rater.shouldShowRating());
    }

    @Test
    public void fewStarsLeadToFeedback() {
        RatingActivity card = openCard();
        // Three stars count as few: the callback gets FEEDBACK, the card closes, and the manager
        // stops asking for good.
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

        // Five stars must start a view intent on the store page for this package; PLAY_RATED
        // reaches the callback only after 400 ms more.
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
        // Setting the candidate flag is not enough: isCandidate stays false, and 600 ms after
        // scheduleRating no candidate date is recorded and no result is sent.
        RatingPreferences.INSTANCE.setCandidate(true);
        assertFalse(rater.isCandidate());

        rater.scheduleRating(host, results::add);
        ServicesHost.pass(600);
        assertNull(RatingPreferences.INSTANCE.getCandidateDate()); // no request was made
        assertTrue(results.isEmpty());
    }
}
