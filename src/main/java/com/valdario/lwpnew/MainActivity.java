/*
 * Main menu screen of the app: it wires the rate, share, more-apps and settings buttons, runs
 * first-launch and upgrade setup from shared preferences, and shows a rotating native ad. AdHelper
 * loads the native ads and calls nativeLoaded, which builds the ad view once. From onResume a
 * Handler loop fills that view with the next ad every nativeScrollTime milliseconds, and onPause
 * stops the loop. Pressing back shows an exit interstitial instead of closing directly, and a
 * consent change restarts the app through StartActivity.
 */
package com.valdario.lwpnew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.AlarmService;
import com.valdario.lwpnew.helper.ConsentAds;
import com.valdario.lwpnew.helper.UIApplication;

import java.util.HashSet;

public class MainActivity extends Activity implements View.OnClickListener, AdHelper.AdsListener, ConsentAds.ConsentListener {
    /**
     * Guards animateNative so onResume does not post a second copy of the loop; onPause clears it.
     */
    boolean nativeAnimationRunning = false;
    LinearLayout rateLayout, shareLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Handler animateLoopHandler;
    Runnable animateCallback;
    View nativeView;
    /**
     * Position in AdHelper's native ad list of the next ad to show; it wraps to zero in
     * nativeAdsSetup.
     */
    private int nativeIndex = 0;
    /**
     * Set once the ad view is inflated and attached, so the loop can skip rendering until then.
     */
    boolean nativeViewLoaded = false;
    Animation settingsAnimation;
    ImageView settings;
    /**
     * Mirrors the PrviPut preference, which is true until the first-launch setup below has run.
     */
    public boolean prviPut;
    TextView moreAppsText, privacyPolicyTextView;
    /**
     * Set when back is pressed, and reset on a fresh start.
     */
    boolean backClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced only when the resource flag is set, so layouts can allow rotation per
        // configuration.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_main);

        nativeViewLoaded = false;
        // Native ads are requested only on a fresh start, not when the activity is recreated from
        // saved state.
        if(savedInstanceState == null){
            backClicked = false;
            AdHelper.getInstance(this).initializeAdMobNative(MainActivity.this, getString(R.string.nativeAds_adMob),
                    getResources().getInteger(R.integer.nativeMainNo));
        }

        init();

        prefs = getSharedPreferences(UIApplication.SHARED_PREFS_NAME, MODE_PRIVATE);
        editor = prefs.edit();

        UIApplication.UNLOCKED_BGS = prefs.getStringSet("UnlockedBgs", new HashSet<String>());

        prviPut = prefs.getBoolean("PrviPut", true);
        // Defaults to the total minus the notification count. For example, with 20 backgrounds and
        // 5 notifications, 15 count as unlocked before anything is stored.
        int unlockedBgdCount = prefs.getInt("Unlocked", UIApplication.TOTAL_NUM_OF_BGDS-UIApplication.NUM_OF_NOTIFICATIONS);

        int versionCode = prefs.getInt("versionCode", 1);
        // Runs on first launch, or after an upgrade when not every background is unlocked (count
        // at most total minus one), to start the alarm and record the new version code.
        if(prviPut || (versionCode<BuildConfig.VERSION_CODE && unlockedBgdCount<=UIApplication.TOTAL_NUM_OF_BGDS-1)){
            AlarmService alarmService = new AlarmService(MainActivity.this);
            alarmService.startAlarm();

            // The unlocked count is seeded only on first launch, so an upgrade keeps what the user
            // has already unlocked.
            if(prviPut) {
                editor.putInt("Unlocked", UIApplication.TOTAL_NUM_OF_BGDS-UIApplication.NUM_OF_NOTIFICATIONS);
            }
            prviPut = false;
            editor.putInt("BgNumber", UIApplication.TOTAL_NUM_OF_BGDS);
            editor.putInt("versionCode", BuildConfig.VERSION_CODE);
            editor.putBoolean("PrviPut", false);
            editor.apply();
        }

        // This uses the value read before the editor write; on first launch it already equals the
        // default just stored.
        UIApplication.NUM_OF_UNLOCKED_BGDS = unlockedBgdCount;
        UIApplication.UNLOCKED_BGS = prefs.getStringSet("UnlockedBgs", new HashSet<String>());

        adjustPrivacyPolicyText();
    }

    private void init(){
        rateLayout = (LinearLayout) findViewById(R.id.rateLayout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        settings = (ImageView) findViewById(R.id.settings);

        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        findViewById(R.id.moreAppsLayout).setOnClickListener(this);
        findViewById(R.id.settingsLayout).setOnClickListener(this);

        settingsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.icon_animate);
        settings.startAnimation(settingsAnimation);

        moreAppsText = (TextView) findViewById(R.id.moreText);
        // Long two-word labels are wrapped onto two lines so they fit under the icon.
        String correctText = correctIconText(moreAppsText.getText().toString());
        moreAppsText.setText(correctText);

        if(getString(R.string.bg_pattern).equals("YES")){
            findViewById(R.id.activity_main).setBackgroundResource(R.drawable.pattern_bg);
        }

        Typeface typeface = UIApplication.getTypeface(this, 2);
        ((TextView)findViewById(R.id.description)).setTypeface(typeface);
        ((TextView)findViewById(R.id.rateText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.shareText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.moreText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.settingsText)).setTypeface(typeface);
        ((TextView)findViewById(R.id.privacyPolicyTextView)).setTypeface(typeface);

    }

    /**
     * Inflated invisible and attached once; nativeAdsSetup shows it when the first ad is bound.
     */
    private void setNativeView(){
        RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.nativeAdContainer);
        nativeView = View.inflate(this, R.layout.native_main, null);
        nativeView.setVisibility(View.INVISIBLE);

        nativeAdContainer.addView(nativeView);
        nativeViewLoaded = true;
    }

    /**
     * Only a two-word name longer than 10 characters is split. For example, "More Wallpapers" (15
     * chars) becomes "More" and "Wallpapers" on two lines, while "More Apps" (9 chars) is left
     * unchanged.
     */
    private String correctIconText(String bgName){
        String correctedName = bgName;
        String[] words = bgName.split("\\s+");
        if(words.length == 2 && bgName.length()>10){
            correctedName = bgName.replace(" ", "\n");
        }
        return correctedName;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Exit interstitial is reloaded on each resume so onBackPressed has one ready.
        AdHelper.getInstance(MainActivity.this).onReload(AdHelper.EXIT_AD_ONLY);

        if(!nativeAnimationRunning) {
            animateNative();
        }
    }


    @Override
    public void onBackPressed() {
        backClicked = true;
        // The activity is not finished here; closing is left to the interstitial flow in AdHelper.
        AdHelper.getInstance(MainActivity.this).showAppExitInterstitial(MainActivity.this);
    }

    /**
     * Binds one ad to the view and advances nativeIndex, so each loop tick shows the next ad. With
     * 3 ads the index goes 0, 1, 2, then resets to 0 on the next call.
     */
    private void nativeAdsSetup(){
        int adCount = 0;
        if(AdHelper.getInstance(this).getAdMobNativeAds() != null){
            adCount = AdHelper.getInstance(this).getAdMobNativeAds().size();
        }
        // With no loaded ads the view keeps whatever it last showed, or stays hidden behind the
        // progress indicator.
        if(adCount == 0){
            return;
        }

        // The list size can change between calls, so the index is checked on every call, not only
        // after increment.
        if(nativeIndex>=adCount){
            nativeIndex = 0;
        }
        ImageView adIcon = (ImageView) nativeView.findViewById(R.id.adIcon);
        TextView adCall = (TextView) nativeView.findViewById(R.id.adButton);
        TextView adBody = (TextView) nativeView.findViewById(R.id.adBody);
        TextView adTitle = (TextView) nativeView.findViewById(R.id.adTitle);
        // The UnifiedNativeAdView must know which child views hold each asset before setNativeAd
        // registers the ad.
        UnifiedNativeAdView adChoice = (UnifiedNativeAdView) nativeView.findViewById(R.id.adHolder);
        TextView adPrice = (TextView) nativeView.findViewById(R.id.adSocial);
        adChoice.setIconView(adIcon);

        UnifiedNativeAd admobAd = AdHelper.getInstance(this).getAdMobNativeAds().get(nativeIndex);
        adTitle.setText(admobAd.getHeadline());
        adCall.setText(admobAd.getCallToAction());
        adBody.setText(admobAd.getBody());
        adPrice.setText(admobAd.getPrice());
        if(admobAd.getIcon()!=null){
            ((ImageView)adChoice.getIconView()).setImageDrawable(admobAd.getIcon().getDrawable());
        }
        adChoice.setHeadlineView(adTitle);
        adChoice.setBodyView(adBody);
        adChoice.setPriceView(adPrice);
        adChoice.setCallToActionView(adCall);
        adChoice.setNativeAd(admobAd);

        // Only the first bound ad swaps the progress indicator for the ad view; later calls just
        // replace the content.
        if(nativeView.getVisibility() == View.INVISIBLE) {
            nativeView.setVisibility(View.VISIBLE);
            findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
        }

        nativeIndex += 1;
    }

    /**
     * The Handler and Runnable are created lazily and reused, so removeCallbacksAndMessages in
     * onPause can cancel the loop. The first tick runs immediately, then the Runnable re-posts
     * itself.
     */
    public void animateNative() {
        final int scrollItemTimeInMillisec = getResources().getInteger(R.integer.nativeScrollTime);

        if (animateLoopHandler == null) {
            animateLoopHandler = new Handler();
        }

        if (animateCallback == null) {
            animateCallback = new Runnable() {
                @Override
                public void run() {//here render your native
                    // Ticks before the view exists do nothing but reschedule, so the loop can
                    // start before any ad arrives.
                    if(nativeViewLoaded) {
                        nativeAdsSetup();
                    }
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                }
            };
        }
        animateLoopHandler.post(animateCallback);
        nativeAnimationRunning = true;
    }

    /**
     * Only the first successful load builds and fills the view; later loads are picked up by the
     * rotation loop.
     */
    @Override
    public void nativeLoaded() {
        if(nativeView==null){
            setNativeView();
            nativeAdsSetup();
        }
    }

    @Override
    public void nativeFailed() {
        findViewById(R.id.nativeProgress).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rateLayout:
                // The button is disabled for one second to absorb repeated taps that would open
                // the store twice.
                rateLayout.setEnabled(false);

                rateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rateLayout.setEnabled(true);
                    }
                }, 1000);

                // The market URI opens the store app. If no activity handles it, the web URL is
                // tried. rateCounter is set to 100 when either opens and to 1 when both fail,
                // written synchronously with commit.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                    editor.putInt("rateCounter", 100);
                    editor.commit();
                }
                catch (ActivityNotFoundException ex) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/" +
                                        "details?id=" + getPackageName())));
                        editor.putInt("rateCounter", 100);
                        editor.commit();
                    }
                    catch (Exception e){
                        Toast.makeText(getApplicationContext(), getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
                        editor.putInt("rateCounter", 1);
                        editor.commit();
                    }
                }
                break;
            case R.id.shareLayout:
                shareLayout.setEnabled(false);

                shareLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareLayout.setEnabled(true);
                    }
                }, 1000);

                // Shares the store web link for this package as plain text through a chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+ getPackageName());
                try {
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), getString(R.string.share_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.moreAppsLayout:
                // The same intent is reused for the web fallback, so the REORDER_TO_FRONT flag
                // carries over.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.moreLWPsChannelName)));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + getString(R.string.moreLWPsChannelName)));
                        startActivity(intent);
                    } catch (Exception ee) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.settingsLayout:
                Intent gridViewIntent = new Intent(MainActivity.this, GridViewActivity.class);
                // REORDER_TO_FRONT brings an existing GridViewActivity forward instead of stacking
                // a new one.
                gridViewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(gridViewIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the ad rotation while hidden; onResume restarts it because the running flag is cleared
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeAnimationRunning = false;
        animateLoopHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        // AdHelper is told to stop before the framework's own onStop runs.
        AdHelper.getInstance(this).onStop();
        super.onStop();
    }

    private void adjustPrivacyPolicyText() {
        privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicyTextView);
        // OR-ing the underline flag keeps the paint flags already set on the view.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentAds consentAds = new ConsentAds(MainActivity.this);
                consentAds.showMyConsentDialog(true);
            }
        });
    }

    /**
     * Called after consent changes; the screen is finished and the flow restarts from
     * StartActivity so ads are set up again with the new consent.
     */
    @Override
    public void consentUpdated() {
        finish();
        startActivity(new Intent(MainActivity.this, StartActivity.class));
    }
}
