/*
 * Decides when to ask a user for an app rating and launches the prompt. RatingConfigBuilder
 * produces a manager that holds a RatingConfig, and shouldShowRating checks that config against
 * counters kept in RatingPreferences. launchRatingActivity or scheduleRating then shows a prompt,
 * and only launchRatingActivity updates the shown count and last-shown time that those checks
 * read. The result listener sits in a static field shared by all instances, so the last caller to
 * launch or schedule wins.
 */
package app.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.R;
import com.mivelor.lib.rating.RatingActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class RatingManager {

    /**
     * Static so it outlives the launching Activity and can be read through Companion.getListener;
     * each launch or schedule call overwrites it.
     */
    public static RatingResultListener listener;

    public enum Theme {
        DARK,
        LIGHT
    }

    public static final Companion Companion = new Companion(null);
    /**
     * shouldShowRating dereferences this field and launchRatingActivity sends it, so a manager
     * needs a config before either is used; build() always sets one.
     */
    public RatingConfig config;

    /**
     * Serializable so it can travel in the Intent extras under arg_rater_config; equality compares
     * all five fields.
     */
    public static final class RatingConfig implements Serializable {
        public final int interval;
        public final int start;
        public final int maximal;
        public final Theme theme;
        public final int color;

        public RatingConfig(int interval, int start, int maximal, Theme theme, int color) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            this.interval = interval;
            this.start = start;
            this.maximal = maximal;
            this.theme = theme;
            this.color = color;
        }

        public final int getColor() {
            return this.color;
        }

        public final int getInterval() {
            return this.interval;
        }

        public final int getMaximal() {
            return this.maximal;
        }

        public final int getStart() {
            return this.start;
        }

        public final Theme getTheme() {
            return this.theme;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof RatingConfig) {
                    RatingConfig ratingConfig = (RatingConfig) obj;
                    if (this.interval == ratingConfig.interval && this.start == ratingConfig.start && this.maximal == ratingConfig.maximal && Intrinsics.areEqual(this.theme, ratingConfig.theme) && this.color == ratingConfig.color) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same fields that equals compares, in declaration order with multiplier
            // 31, so equal configs hash alike.
            int result = ((((this.interval * 31) + this.start) * 31) + this.maximal) * 31;
            Theme theme = this.theme;
            return ((result + (theme != null ? theme.hashCode() : 0)) * 31) + this.color;
        }

        @Override
        public String toString() {
            return "Config(interval=" + this.interval + ", start=" + this.start + ", maximal=" + this.maximal + ", theme=" + this.theme + ", color=" + this.color + ")";
        }
    }

    public RatingManager() {
        // An install time of 0 means none is recorded, so only the first manager ever created
        // stores the current time and later instances leave it unchanged.
        if (RatingPreferences.INSTANCE.getInstallTime() == 0) {
            RatingPreferences.INSTANCE.setInstallTime(System.currentTimeMillis());
        }
    }

    /**
     * Companion.getListener reads the static listener through this accessor.
     */
    public static final RatingResultListener getSharedListener() {
        return listener;
    }

    public final void setConfig(RatingConfig ratingConfig) {
        Intrinsics.checkNotNullParameter(ratingConfig, "<set-?>");
        this.config = ratingConfig;
    }

    /**
     * Returns false once the in-app review's cut-off date has passed, when the rating is completed
     * or never-ask is set; otherwise returns the stored candidate flag.
     */
    public final boolean isCandidate() {
        if (!InAppReview.DeadlineCheck.isDeadlinePassed()) {
            if (!RatingPreferences.INSTANCE.isRatingCompleted() && !RatingPreferences.INSTANCE.isNeverAsk()) {
                return RatingPreferences.INSTANCE.hasCandidate();
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order, and the first failing one returns false: completed rating,
     * then never-ask, then a shown count that reached maximal, then a time gate. Before any
     * showing, the gate compares days since install against start; after one, it compares days
     * since the last showing against interval. Example: with interval 7, daysBetween giving 5
     * returns false and 7 returns true. Each branch passes its message to ViewUtilsKt.consume.
     */
    public final boolean shouldShowRating() {
        long currentTimeMillis = System.currentTimeMillis();
        if (!RatingPreferences.INSTANCE.isRatingCompleted()) {
            if (!RatingPreferences.INSTANCE.isNeverAsk()) {
                // With the builder default maximal of Integer.MAX_VALUE this check never fails;
                // maximal 3 stops prompts once three showings are recorded.
                if (RatingPreferences.INSTANCE.getShownCount() >= this.config.getMaximal()) {
                    ViewUtilsKt.consume("this user had seen rating dialog for too many times, ignore.");
                    return false;
                } else if (RatingPreferences.INSTANCE.getPreviousTime() == 0) {
                    if (ViewUtilsKt.daysBetween(currentTimeMillis, RatingPreferences.INSTANCE.getInstallTime()) < this.config.getStart()) {
                        ViewUtilsKt.consume("this user has not used app for enough time, ignore.");
                        return false;
                    }
                } else if (ViewUtilsKt.daysBetween(currentTimeMillis, RatingPreferences.INSTANCE.getPreviousTime()) < this.config.getInterval()) {
                    ViewUtilsKt.consume("this user had seen rating dialog recently, ignore.");
                    return false;
                }
                ViewUtilsKt.consume("this user is ready to ask for rating.");
                return true;
            }
            ViewUtilsKt.consume("this user is not satisfied, ignore.");
            return false;
        }
        ViewUtilsKt.consume("this user already rated, ignore.");
        return false;
    }

    public final void neverAsk() {
        RatingPreferences.INSTANCE.setNeverAsk(true);
    }

    public final void launchRatingActivity(Activity activity, RatingResultListener ratingResultListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(ratingResultListener, "listener");
        // Stored before the activity starts, so code that reads Companion.getListener during that
        // activity sees this listener.
        listener = ratingResultListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_rater_config", this.config);
        Intent intent = new Intent(activity, RatingActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.lib_rating_anim_enter, R.anim.lib_rating_anim_exit);
        // Recording the showing here feeds the maximal and interval checks in shouldShowRating;
        // both values update right after startActivity returns, before the user responds.
        RatingPreferences.INSTANCE.setShownCount(RatingPreferences.INSTANCE.getShownCount() + 1);
        RatingPreferences.INSTANCE.setPreviousTime(System.currentTimeMillis());
    }

    /**
     * Stores the listener and, after a delay of 500, requests a review through ShowRatingAction;
     * unlike launchRatingActivity, it updates neither the shown count nor the last-shown time.
     */
    public final void scheduleRating(Activity activity, RatingResultListener ratingResultListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(ratingResultListener, "listener");
        listener = ratingResultListener;
        ViewUtilsKt.runDelayed(500L, new ShowRatingAction(activity));
    }

    public static final class Companion {
        public Companion() {
        }

        public final RatingResultListener getListener() {
            return RatingManager.getSharedListener();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Defaults are interval 7, start 0 and maximal Integer.MAX_VALUE; theme and color must be set
     * explicitly or build throws.
     */
    public static final class RatingConfigBuilder {
        public int interval = 7;
        public int start;
        public int color;
        public int maximal = Integer.MAX_VALUE;
        public Theme theme = Theme.DARK;
        /**
         * Records whether setTheme was called, because theme already defaults to DARK and that
         * default alone cannot reveal a missing call.
         */
        public boolean themeSet;

        public RatingConfigBuilder() {
        }

        public final RatingConfigBuilder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public final RatingConfigBuilder setStart(int start) {
            this.start = start;
            return this;
        }

        public final RatingConfigBuilder setMaximal(int maximal) {
            this.maximal = maximal;
            return this;
        }

        public final RatingConfigBuilder setTheme(Theme theme) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            this.theme = theme;
            this.themeSet = true;
            return this;
        }

        public final RatingConfigBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public final RatingManager build() {
            // Theme is checked before color, so a builder missing both reports the theme first. A
            // color of 0 counts as unset, so 0 itself can never be used as the color.
            if (!this.themeSet) {
                throw new IllegalStateException("forget to set theme?");
            } else if (this.color != 0) {
                RatingManager ratingManager = new RatingManager();
                ratingManager.setConfig(new RatingConfig(this.interval, this.start, this.maximal, this.theme, this.color));
                return ratingManager;
            } else {
                throw new IllegalStateException("forget to set color?");
            }
        }
    }
}
