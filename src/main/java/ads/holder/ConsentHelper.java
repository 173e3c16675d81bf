/*
 * Decides whether ads may be personalized. It uses the consent stored in ConsentPreferences or,
 * before any is stored, the device's time zone. requestConsentUpdate skips the consent SDK once a
 * status is stored, and otherwise records both the status and the personalization flag.
 */
package ads.holder;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Date;
import java.util.TimeZone;

final public class ConsentHelper {
    public static final ConsentHelper INSTANCE = new ConsentHelper();

    public final boolean isPersonalized() {
        // Once a consent string exists the stored flag wins; before that, personalization is on
        // only outside the offset window.
        return ConsentPreferences.INSTANCE.getConsent() != null ?
                ConsentPreferences.INSTANCE.isFree() :
                !ConsentHelper.INSTANCE.isInTimezoneWindow();
    }

    // True when the UTC offset is between 0 and 3 hours
    public boolean isInTimezoneWindow() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();

        // getOffset uses the current instant, so daylight saving counts. Example: UTC+2 gives 2.0
        // and falls in the window, while UTC+5:30 gives 5.5 and UTC-5 gives -5.0, both outside.
        double hoursDiff = tz.getOffset(now.getTime()) / (60.0 * 60 * 1_000);
        return hoursDiff >= 0 && hoursDiff <= 3;
    }

    public final void requestConsentUpdate(Context context) {
        if (ConsentPreferences.INSTANCE.getConsent() != null) {
            return;
        }

        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] pubIds = new String[]{
                context.getString(StringIds.PUBLISHER_ID)
        };

        consentInformation.requestConsentInfoUpdate(pubIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // In the EEA or when location is unknown, an unknown status is pushed to the SDK
                // as non-personalized; elsewhere ads are marked personalized.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    ConsentPreferences.INSTANCE.setConsent(consentStatus.name());
                    switch (consentStatus) {
                        case PERSONALIZED:
                            ConsentPreferences.INSTANCE.setFree(true);
                            break;
                        case NON_PERSONALIZED:
                            ConsentPreferences.INSTANCE.setFree(false);
                            break;
                        default:
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                            ConsentPreferences.INSTANCE.setFree(false);
                            break;
                    }
                } else {
                    ConsentPreferences.INSTANCE.setConsent(ConsentStatus.PERSONALIZED.name());
                    ConsentPreferences.INSTANCE.setFree(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // The consent string stays null here, so isPersonalized keeps using the time zone
                // and the next call retries the request.
                ConsentPreferences.INSTANCE.setFree(true);
            }
        });
    }
}
