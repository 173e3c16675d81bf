/*
 * Receives a RatingEvent result; RatingManager keeps one instance in a static field.
 */
package app.review;

public interface RatingResultListener {
    void onResult(RatingEvent ratingEvent);
}
