/*
 * Persists the rating state as named entries: completion, never-ask, shown count, install time,
 * last-shown time, and a candidate flag with its date. Each getter passes a fixed lib_rating_ key
 * and a default of false, 0, 0L or null to a static getter of Prefs. Each setter passes the same key
 * with the new value, so a key must stay identical across both members of a pair. RatingManager
 * treats the 0 defaults as nothing recorded.
 */
package app.review;

import com.pixplicity.easyprefs.library.Prefs;

import kotlin.jvm.internal.Intrinsics;

public final class RatingPreferences {

    public static final RatingPreferences INSTANCE = new RatingPreferences();

    public final boolean isRatingCompleted() {
        return Prefs.getBoolean("lib_rating_completed", false);
    }

    public final int getShownCount() {
        return Prefs.getInt("lib_rating_shown_count", 0);
    }

    public final long getInstallTime() {
        return Prefs.getLong("lib_rating_install_time", 0L);
    }

    public final String getCandidateDate() {
        return Prefs.getString("lib_rating_candidate_date", null);
    }

    public final boolean isCandidate() {
        return Prefs.getBoolean("lib_rating_is_candidate", false);
    }

    public final boolean isNeverAsk() {
        return Prefs.getBoolean("lib_rating_never_ask", false);
    }

    public final long getPreviousTime() {
        return Prefs.getLong("lib_rating_previous_time", 0L);
    }

    /**
     * True only when the stored date string equals the current date as formatted by ViewUtilsKt; a
     * null stored date compares unequal to any non-null date.
     */
    public final boolean isCandidateToday() {
        String candidateDate = getCandidateDate();
        if (!Intrinsics.areEqual(candidateDate, ViewUtilsKt.formatCurrentDate("yyyyMMdd"))) {
            return false;
        }
        return true;
    }

    /**
     * Reads only the candidate flag and never the stored date, so a candidate marked on an earlier
     * day still counts.
     */
    public final boolean hasCandidate() {
        return isCandidate();
    }

    /**
     * Bit 0 of the mask set means withDate was omitted, and withDate then defaults to true; for
     * example, a mask of 1 with withDate false still calls markCandidate(true).
     */
    public static void markCandidate$default(RatingPreferences ratingPreferences, boolean withDate, int mask, Object marker) {
        if ((mask & 1) != 0) {
            withDate = true;
        }
        ratingPreferences.markCandidate(withDate);
    }

    /**
     * Always sets the candidate flag to true; withDate only decides whether today's date is
     * recorded with it.
     */
    public final void markCandidate(boolean withDate) {
        setCandidate(true);
        if (withDate) {
            setCandidateDate(ViewUtilsKt.formatCurrentDate("yyyyMMdd"));
        }
    }

    /**
     * Makes the user an in-app review candidate again with no date stored, so the next request is
     * not taken for one already made today.
     */
    public final void resetCandidate() {
        setCandidate(true);
        setCandidateDate(null);
    }

    public final void setCompleted(boolean completed) {
        Prefs.putBoolean("lib_rating_completed", completed);
    }

    public final void setShownCount(int count) {
        Prefs.putInt("lib_rating_shown_count", count);
    }

    public final void setInstallTime(long time) {
        Prefs.putLong("lib_rating_install_time", time);
    }

    public final void setCandidateDate(String date) {
        Prefs.putString("lib_rating_candidate_date", date);
    }

    public final void setCandidate(boolean candidate) {
        Prefs.putBoolean("lib_rating_is_candidate", candidate);
    }

    public final void setNeverAsk(boolean neverAsk) {
        Prefs.putBoolean("lib_rating_never_ask", neverAsk);
    }

    public final void setPreviousTime(long time) {
        Prefs.putLong("lib_rating_previous_time", time);
    }
}
