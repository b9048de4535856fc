// Stand-in for com.google.ads.consent.ConsentInformation (Google consent SDK): the consent status is kept in a
// SharedPreferences file of its own; the location is unknown, so it counts as in the EEA. Answers are posted to
// the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS_NAME = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * The device id is ignored in this stub.
     */
    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasPublisherIds(publisherIds))
                    listener.onConsentInfoUpdated(status());
                else
                    listener.onFailedToUpdateConsentInfo("No publisher id given.");
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true in this stub, unlike the consent SDK, which answers from the location found
        // by the last consent info update.
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    private ConsentStatus status() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    private static boolean hasPublisherIds(String[] publisherIds) {
        if (publisherIds == null || publisherIds.length == 0) return false;
        for (String id : publisherIds) {
            if (id == null || id.isEmpty()) return false;
        }
        return true;
    }
}
