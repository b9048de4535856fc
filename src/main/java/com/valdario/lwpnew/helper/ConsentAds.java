/*
 * Collects ad-personalization consent with Google's Consent SDK. checkConsentStatus requests a
 * consent update for the publisher id. A user in the EEA, or at an unknown location, whose status
 * is still UNKNOWN sees a custom dialog; everyone else goes straight to the listener. The dialog
 * buttons record the choice in three places: the SDK status, the public flag and the "npa"
 * preference. Each path ends by calling consentUpdated on the context, which is cast to both
 * Activity and ConsentListener, so the context must be an Activity implementing that interface.
 * destroyConsent closes a dialog that is still open.
 */
package com.valdario.lwpnew.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valdario.lwpnew.R;

public class ConsentAds {

  Context context;
  SharedPreferences prefs;
  private Dialog mEuDialog;
  /**
   * Set only by the dialog buttons and never loaded from the stored "npa" value. It stays false
   * when no dialog was shown.
   */
  public boolean mShowNonPersonalizedAdRequests = false;
  ConsentInformation consentInformation;


  public ConsentAds( Context context) {
    this.context = context ;
    prefs = context.getSharedPreferences("shared_prefs" , Context.MODE_PRIVATE);
  }

  public void checkConsentStatus() {
    log("Check Consent Status");

    consentInformation = ConsentInformation.getInstance(context);

    ConsentInformation.getInstance(context).addTestDevice("YOUR_TEST_DEVICE_ID");

    // The publisher id is the part of the ad unit string before the first "/". For example,
    // "abc/123" yields "abc".
    String pubId = context.getString(R.string.appStart_adMob).split("/")[0] ;

    String[] publisherIds = {pubId};
    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
      @Override
      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // User's consent status successfully updated.
        log("User's consent status successfully updated: " + consentStatus);

        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
          log("User is from EU");
          // Only an UNKNOWN status prompts the user; an earlier choice skips the dialog. The
          // isFinishing check avoids showing a dialog on an Activity that is closing. In that case
          // consentUpdated is not called.
          if (consentStatus == ConsentStatus.UNKNOWN) {
            if (!((Activity) context).isFinishing())
              showMyConsentDialog(false);
          } else {
            ((ConsentListener)context).consentUpdated();
          }
        } else {
          log("User is NOT from EU");
          ((ConsentListener)context).consentUpdated();
        }
      }

      // A failed update still notifies the listener, so the app continues without a consent
      // decision.
      @Override
      public void onFailedToUpdateConsentInfo(String errorDescription) {
        // User's consent status failed to update.
        log("User's consent status failed to update: " + errorDescription);
        ((ConsentListener)context).consentUpdated();
      }
    });
  }


  /**
   * checkConsentStatus passes false, so the user must press one of the two buttons to close the
   * dialog.
   */
  public void showMyConsentDialog(boolean cancelable) {
    mEuDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog);
    mEuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mEuDialog.setContentView(R.layout.eu_consent);
    mEuDialog.setCancelable(cancelable);
    mEuDialog.show();
    mEuDialog.getWindow().setBackgroundDrawableResource(R.drawable.consent_bg);

    Button yesBtn = (Button) mEuDialog.findViewById(R.id.consentYes);
    Button noBtn = (Button) mEuDialog.findViewById(R.id.consentNo);

    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEuDialog.dismiss();
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        mShowNonPersonalizedAdRequests = false;
        // "0" marks personalized ads; the "No" button stores "1".
        prefs.edit().putString("npa" , "0").apply();
        ((ConsentListener)context).consentUpdated();
      }
    });

    noBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEuDialog.dismiss();
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        mShowNonPersonalizedAdRequests = true;
        prefs.edit().putString("npa" , "1").apply();
        ((ConsentListener)context).consentUpdated();
      }
    });

    // getIdentifier returns 0 when no "privacyUrl" string exists, so the privacy link is shown
    // only for apps that define one.
    int privacyUrlId = context.getResources().getIdentifier("privacyUrl", "string", context.getPackageName());

    //If a privacyUrl string resource exists, show Privacy Policy button
    TextView btnTxt = (TextView) mEuDialog.findViewById(R.id.privacyPolicy);

    if (privacyUrlId != 0) {
      btnTxt.setVisibility(View.VISIBLE);

      btnTxt.setPaintFlags(btnTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


      btnTxt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          String url = context.getString(privacyUrlId);
          // An empty URL does nothing. Any exception from starting the viewer, such as no app to
          // handle the link, is caught and ignored.
          if (url.length() > 0) {
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              context.startActivity(intent);
            } catch (Exception e) {
            }
          }
        }
      });
    }

  }

  /**
   * Guards against a dialog that was never created or was already dismissed.
   */
  public void destroyConsent() {
    if (mEuDialog != null && mEuDialog.isShowing()) {
      mEuDialog.dismiss();
    }
  }

  /**
   * The body is empty, so every message passed here is dropped.
   */
  public void log(String message) {
  }

  /**
   * Called once consent handling finishes on any path: the user's choice, a non-EEA user, a stored
   * status or a failed update.
   */
  public interface ConsentListener {
    void consentUpdated();
  }
}
