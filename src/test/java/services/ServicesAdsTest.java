/*
 * Checks on Robolectric, with ad requests that get no fill, that the v2 placements send requests,
 * survive the failures and still hand out an ad object that is simply not ready. It also checks
 * that an opened interstitial is replaced, and how the consent helper settles on personalised or
 * non-personalised ads. Main-looper time is advanced with ServicesHost.pass so that failure and
 * consent callbacks posted to that looper run. The last test changes the JVM default time zone,
 * which tearDown puts back.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ads.holder.AdHolder;
import ads.holder.AdManager;
import ads.holder.ConsentHelper;
import ads.holder.ConsentPreferences;
import app.ads.base.AdmobInterstitial;
import app.ads.base.BaseAd;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesAdsTest {
    private Application application;
    /**
     * JUnit creates a new instance before each test, so this captures the zone before any test
     * changes it, and tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void eachV2PlacementAsksForAnAdGetsNoFillAndCarriesOn() {
        // AppCore registered the two placements at start; the v2 splash screen starts them
        app.ads.view.AdManager placements = app.ads.view.AdManager.INSTANCE;
        placements.loadAds(application);

        // Only 100 ms of main-looper time separates the two loadedAt checks, enough for a failure
        // callback posted to the main looper to run.
        BaseAd asked = placements.getInsertPlacement().getQueue().pollAd();
        assertNotEquals(0, asked.getLoadedAt()); // the request went out
        ServicesHost.pass(100);
        assertEquals(0, asked.getLoadedAt()); // and failed: no fill
        assertEquals(0, placements.getNativePlacement().getQueue().pollAd().getLoadedAt());

        // obtainAd still returns an object when nothing loaded; it must report not ready, and show
        // must not throw.
        BaseAd handedOut = placements.getInsertPlacement().obtainAd(application);
        assertFalse(handedOut.isReady());
        ((AdmobInterstitial) handedOut).show(); // nothing to show; the screen goes on
        assertFalse(placements.getNativePlacement().obtainAd(application).isReady());
    }

    @Test
    public void anInterstitialHandedOutIsReplacedForTheNextRequest() {
        app.ads.view.AdManager.INSTANCE.loadAds(application);
        AdHolder insert = app.ads.view.AdManager.INSTANCE.getInsertPlacement();

        BaseAd first = insert.obtainAd(application);
        // After fireClick, obtainAd must return a different instance rather than the one already
        // opened.
        first.fireClick(); // opened: the next request takes a new ad
        BaseAd next = insert.obtainAd(application);
        assertNotNull(next);
        assertNotSame(first, next);
    }

    @Test
    public void consentChosenEarlierIsReadAndStored() {
        // The status is stored before the helper asks for an update. The answer is expected on the
        // main looper, which pass(10) runs.
        ConsentInformation.getInstance(application).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        ConsentHelper.INSTANCE.requestConsentUpdate(application);
        ServicesHost.pass(10);

        // The helper must copy the status name into ConsentPreferences and turn personalised ads
        // off in the holder's AdManager, a different class from app.ads.view.AdManager used above.
        assertEquals("NON_PERSONALIZED", ConsentPreferences.INSTANCE.getConsent());
        assertFalse(ConsentPreferences.INSTANCE.isFree());
        assertFalse(AdManager.Companion.getInstance().isPersonalized());
    }

    @Test
    public void withoutStoredConsentAdsArePersonalizedOutsideUtc0To3() {
        // With no stored consent, the answer depends on the default zone's UTC offset: +2 h falls
        // in the range the test name gives and is not personalised, while +5:30 falls outside it
        // and is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        assertFalse(ConsentHelper.INSTANCE.isPersonalized());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        assertTrue(ConsentHelper.INSTANCE.isPersonalized());
    }
}
