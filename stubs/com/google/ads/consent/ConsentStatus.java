/*
 * Stand-in for the Google consent SDK's com.google.ads.consent.ConsentStatus.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
