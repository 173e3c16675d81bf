package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ads.holder.AdHolder;
import ads.holder.AdManager;
import ads.holder.AdQueue;
import ads.holder.AdType;
import ads.holder.ConsentHelper;
import ads.holder.ConsentPreferences;
import app.R;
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

@RunWith(RobolectricTestRunner.class)
public class ServicesAdsTest {
    private Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = ServicesHost.setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void eachV2PlacementAsksForAnAdGetsNoFillAndCarriesOn() {
        // the two placements AppCore registers, started as the v2 splash screen starts them
        AdManager ads = AdManager.Companion.getInstance();
        ads.reset();
        AdQueue insertQueue = new AdQueue(app.getString(R.string.v2_ad_insert), false, "#INSERT", AdType.INSERT);
        AdQueue nativeQueue = new AdQueue(app.getString(R.string.v2_ad_native), false, "#NATIVE", AdType.NATIVE);
        AdHolder insert = new AdHolder("insert", insertQueue);
        AdHolder nativeAd = new AdHolder("native", nativeQueue);
        ads.register(insert);
        ads.register(nativeAd);
        ads.init(app, false);
        ads.clearAll();
        ads.loadQueues(app);

        BaseAd asked = insertQueue.pollAd();
        assertNotEquals(0, asked.getLoadedAt()); // the request went out
        ServicesHost.pass(100);
        assertEquals(0, asked.getLoadedAt()); // and failed: no fill
        assertEquals(0, nativeQueue.pollAd().getLoadedAt());

        BaseAd handedOut = insert.obtainAd(app);
        assertFalse(handedOut.isReady());
        ((AdmobInterstitial) handedOut).show(); // nothing to show; the screen goes on
        assertFalse(nativeAd.obtainAd(app).isReady());
    }

    @Test
    public void consentChosenEarlierIsReadAndStored() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        ConsentHelper.INSTANCE.requestConsentUpdate(app);
        ServicesHost.pass(10);

        assertEquals("NON_PERSONALIZED", ConsentPreferences.INSTANCE.getConsent());
        assertFalse(ConsentPreferences.INSTANCE.isFree());
        assertFalse(AdManager.Companion.getInstance().isPersonalized());
    }

    @Test
    public void withoutStoredConsentAdsArePersonalizedOutsideUtc0To3() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        assertFalse(ConsentHelper.INSTANCE.isPersonalized());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        assertTrue(ConsentHelper.INSTANCE.isPersonalized());
    }
}
