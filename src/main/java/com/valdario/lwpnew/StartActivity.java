/*
 * Shows a splash screen that initializes mobile ads and starts the ad consent check, then waits
 * for ConsentAds to call consentUpdated. That callback starts loading a start interstitial and
 * schedules a step after the splashDuration delay. The step opens MainActivity with a fade, shows
 * the interstitial and finishes this activity. A back press during the wait sets backPressed, so
 * the delayed step does nothing.
 */
package com.valdario.lwpnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.MobileAds;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.ConsentAds;

public class StartActivity extends Activity implements ConsentAds.ConsentListener {

    ConsentAds consentAds;
    /**
     * Set by onBackPressed and read by the delayed runnable; cleared when a new splash wait
     * begins.
     */
    boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_start);

        MobileAds.initialize(this, getString(R.string.app_id));

        //Ads Consent handling
        consentAds = new ConsentAds(StartActivity.this);
        consentAds.checkConsentStatus();

    }

    @Override
    protected void onDestroy() {
        consentAds.destroyConsent();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    public void consentUpdated() {
        loadStartInterstitial();
    }

    private void loadStartInterstitial() {
        // Reset here so that an earlier back press does not cancel this wait.
        backPressed = false;
        AdHelper.getInstance(StartActivity.this).loadStartInterstitial();
        // Used as milliseconds by postDelayed.
        int delay = getResources().getInteger(R.integer.splashDuration);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation when the user left during the splash, so MainActivity is not
                // opened afterwards.
                if (!backPressed) {
                    findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    AdHelper.getInstance(StartActivity.this).showStartInterstitial();
                    finish();
                }
            }
        }, delay);
    }
}
