/*
 * Keeps the registered holders and their queues in insertion order and drives the SDK setup around
 * them. init must run first: it builds the Prefs store that the consent code reads, pushes the
 * disabled flag to holders already registered, asks for a consent update and configures MobileAds.
 * loadQueues then starts one ad loading in each queue not flagged loaded. clearAll empties the
 * ads, and reset also drops the registrations.
 */
package ads.holder;

import android.content.Context;
import android.os.Bundle;

import app.ads.base.AdmobInterstitial;
import app.ads.base.BaseAd;
import com.app.ads.holder.base.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.pixplicity.easyprefs.library.Prefs;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Registry of holders and their queues, shared through Companion.getInstance.
 */
public final class AdManager {
    public static final Companion Companion = new Companion();
    /**
     * Shared instance, created lazily by Companion.getInstance and replaceable through
     * setInstance.
     */
    public static AdManager instance;

    public static final AdManager getInstance() {
        return instance;
    }

    public static final void setInstance(AdManager manager) {
        instance = manager;
    }

    /**
     * Holder names are unique across this set, as register enforces; queues are shared, so several
     * holders may point at one queue.
     */
    public final Set<AdHolder> holders = new LinkedHashSet<>();
    public final Set<AdQueue> queues = new LinkedHashSet<>();
    public boolean disabled;

    public AdManager() {
    }

    /**
     * Drops every holder's loaded ad and every queued ad but keeps all registrations, so a later
     * loadQueues can refill the same queues.
     */
    public final void clearAll() {
        Iterator<AdHolder> iterator = holders.iterator();

        while (iterator.hasNext()) {
            iterator.next().clearAd();
        }

        Iterator<AdQueue> iterator1 = queues.iterator();

        while (iterator1.hasNext()) {
            iterator1.next().clear();
        }
    }

    public final AdRequest buildAdRequest() {
        Bundle bundle = new Bundle();
        // Example: with consent for personalized ads the npa extra is "0"; otherwise "1" asks
        // AdMob for non-personalized ads.
        String nonPersonalized = isPersonalized() ? "0" : "1";
        bundle.putString("npa", nonPersonalized);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

        AdRequest request = builder.build();
        return request;
    }

    public final void init(Context context, boolean disabled) {
        // Shared preferences store named after the package
        Prefs.Builder config = new Prefs.Builder();
        // The store must be built before requestConsentUpdate below, because ConsentPreferences
        // reads and writes through Prefs.
        config.setContext(context);
        config.setMode(Context.MODE_PRIVATE);
        config.setPrefsName(context.getPackageName());
        config.setUseDefaultSharedPreference(true);
        config.build();

        this.disabled = disabled;

        // Only holders registered by now get the flag; holders added later keep their own value,
        // false by default, while loadQueues checks the manager's flag.
        Iterator<AdHolder> iterator = holders.iterator();

        while (iterator.hasNext()) {
            iterator.next().setDisabled(disabled);
        }

        ConsentHelper.INSTANCE.requestConsentUpdate(context);

        MobileAds.initialize(context);
        // Sets the SDK's app volume for ads to a low relative level on its 0 to 1 scale.
        MobileAds.setAppVolume(0.01F);

        // Devices listed here are passed to RequestConfiguration as test devices, for which the
        // SDK serves test ads.
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("71EC1A2B9137F893FF717216D80E49B0");
        testDeviceIds.add("8F51E1045F0D5573384F722D25F4D7C8");
        testDeviceIds.add("367EFED58286AE39A35DCDCC3416CE70");
        testDeviceIds.add("AAF2947DB7B729875FEF7032B3F58444");
        testDeviceIds.add("AB9808B54E4A1F84405E38031EF015B2");

        RequestConfiguration.Builder listBuilder = new RequestConfiguration.Builder();
        listBuilder.setTestDeviceIds(testDeviceIds);
        RequestConfiguration config1 = listBuilder.build();
        MobileAds.setRequestConfiguration(config1);
    }

    public final boolean isPersonalized() {
        return ConsentHelper.INSTANCE.isPersonalized();
    }

    public final void loadQueues(Context context) {
        if (disabled) return;

        Iterator<AdQueue> iterator = queues.iterator();

        while (iterator.hasNext()) {
            final AdQueue queue = iterator.next();
            // Queues flagged loaded are skipped; every other queue gets one more ad per call, so
            // two calls add two ads and pollAd later returns the first.
            if (queue.isLoaded()) continue;

            BaseAd ad;
            switch (queue.getType()) {
                case NATIVE:
                    ad = new NativeAd(queue.getAdId(), context, queue.getPosition());
                    break;
                case INSERT:
                    ad = new AdmobInterstitial(queue.getAdId(), context);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // Loaded and failed go straight to the queue's own callbacks, while each time update
            // is posted as AdRequestEvent before reaching onDone.
            ad.setLoadedCallback(queue.getOnSend());
            ad.setFailedCallback(queue.getOnFail());
            ad.setTimeUpdateCallback(new Function1<Long, Unit>() {
                public final void onRequestDone(long time) {
                    EventBus.getDefault().post(new AdRequestEvent(queue, time));
                    queue.getOnDone().invoke(time);
                }

                @Override
                public Unit invoke(Long time) {
                    onRequestDone(time.longValue());
                    return Unit.INSTANCE;
                }
            });
            ad.load();
            queue.addAd(ad);
        }
    }

    public final void register(AdHolder holder) {
        for (AdHolder next : this.holders) {
            // Names are compared with Objects.equals, so two null names also count as a duplicate,
            // and the new holder is not added.
            if (!Objects.equals(next.getName(), holder.getName())) continue;

            String message = "holder name '" + holder.getName() + "' already registered!";
            throw new IllegalArgumentException(message.toString());
        }

        this.holders.add(holder);
        if (queues.contains(holder.getQueue())) return;

        queues.add(holder.getQueue());
    }

    public final void reset() {
        clearAll();
        holders.clear();
        queues.clear();
    }

    public static final class Companion {
        public final AdManager getInstance() {
            // Creates the manager on first use; after that every call returns the same object
            // until setInstance replaces it.
            if (AdManager.getInstance() == null) {
                setInstance(new AdManager());
            }

            AdManager manager = AdManager.getInstance();
            Objects.requireNonNull(manager);
            return manager;
        }

        public Companion() {
        }
    }
}
