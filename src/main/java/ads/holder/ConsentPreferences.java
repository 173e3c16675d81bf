/*
 * Stores the consent status name and the personalization flag in Prefs, which AdManager.init must
 * build first; an unset status reads as null and an unset flag as true.
 */
package ads.holder;

import com.pixplicity.easyprefs.library.Prefs;

final public class ConsentPreferences {
    public static final ConsentPreferences INSTANCE = new ConsentPreferences();

    public final void setConsent(String consent) {
        Prefs.putString("gdpr_consent", consent);
    }

    public final String getConsent() {
        return Prefs.getString("gdpr_consent", null);
    }

    public final void setFree(boolean free) {
        Prefs.putBoolean("gdpr_free", free);
    }

    public final boolean isFree() {
        return Prefs.getBoolean("gdpr_free", true);
    }
}
