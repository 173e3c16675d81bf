/*
 * Int constants that RatingManager passes to overridePendingTransition when launching the rating
 * activity.
 */
package app.review;

public final class AnimRes {
    public static final int enterAnim = 2130772007;
    public static final int exitAnim = 2130772008;
}
