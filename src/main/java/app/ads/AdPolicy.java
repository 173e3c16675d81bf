/*
 * Static checks that gate ads on time and locale; each reads the clock when called, so results
 * change without any stored state.
 */
package app.ads;

import android.content.Context;

import app.audio.util.MediaUtils;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class AdPolicy {
    public static boolean isSpecialWindow(Context context) {
        Calendar calendar = Calendar.getInstance();
        boolean is2018 = calendar.get(Calendar.YEAR) == 2018;
        // Calendar months are zero-based with JUNE equal to 5, so this passes January through
        // June.
        boolean firstHalf = calendar.get(Calendar.MONTH) <= Calendar.JUNE;
        return is2018 && firstHalf &&
                RecorderSettings.isAdFreeCountry(context, Locale.getDefault().getCountry());
    }

    public static boolean isBeforeDeadline() {
        return MediaUtils.isPastDate("2020-12-31");
    }

    public static boolean isCheckedThisWeek(Context context) {
        // Math.abs makes a stored timestamp up to seven days in the future count as well.
        return Math.abs(System.currentTimeMillis() - new RecorderPrefs(context).getRewardedTimestamp()) < TimeUnit.DAYS.toMillis(7);
    }
}
