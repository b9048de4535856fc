// Stand-in for com.google.ads.consent.ConsentStatus (Google consent SDK).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    PERSONALIZED,
    NON_PERSONALIZED
}
