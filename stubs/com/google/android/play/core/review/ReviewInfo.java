/*
 * Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the token a review flow
 * request hands to launchReviewFlow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
