/*
 * Result values that RatingResultListener.onResult receives, one per possible rating outcome.
 */
package app.review;

public enum RatingEvent {
    IAR_CANDIDATE,

    FEEDBACK,
    CANCEL,
    ERROR,
    PLAY_RATED,

    IAR_SUCC,
    IAR_SKIP,
}
