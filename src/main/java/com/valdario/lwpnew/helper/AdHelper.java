/*
 * Coordinates AdMob and Unity Ads for the app's activities through one shared instance.
 * getInstance binds it to the current activity and refreshes the consent extras attached to every
 * AdMob request. onReload sets up Unity Ads and builds one preloading interstitial per configured
 * action, and the show methods pick whichever network has an ad ready. Static flags
 * isInterstitialDisplayed and isInterstitialFired are set by the show paths and ad callbacks and
 * cleared when an ad closes or finishes, so only one interstitial is active at a time. A
 * successful action interstitial also starts a cooldown that blocks further action ads.
 */
package com.valdario.lwpnew.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valdario.lwpnew.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class AdHelper {

    /**
     * Selectors for onReload: EXIT_AD_ONLY sets up Unity Ads, ACTION_AD_ONLY builds the action
     * interstitials, and LOAD_ALL does both.
     */
    public static int EXIT_AD_ONLY = 1, ACTION_AD_ONLY = 2, LOAD_ALL = 3;
    /**
     * Static, so they outlive onDestroy and any new instance; displayed is set when an ad opens,
     * fired when an action ad is shown, and the close and finish callbacks clear both.
     */
    public static boolean isInterstitialDisplayed = false;
    public static boolean isInterstitialFired = false;
    private static AdHelper mInstance;
    ArrayList<MyInterstitial> actionsAd = new ArrayList<>();
    MyInterstitial startAd;
    /**
     * Cooldown in milliseconds that setAdTimer applies after each shown action interstitial.
     */
    int AD_TIMER = 30 * 1000;
    int nativeCount, nativeCountContent;
    RewardedVideoAd mRewardedVideoAd;
    AdMobRewardedListener adMobRewardedListener;
    UnityAdsListener unityAdsListener;
    Activity mContext;
    SharedPreferences prefs;
    Bundle consent;
    String testRequestId = "1A928EAC27E2C6E482CF349DF3383E9F";
    boolean debug = false;
    /**
     * False while a cooldown runs; showInterstitalForActionName shows nothing until the delayed
     * runnable sets it back to true.
     */
    boolean adTimeReady = true;
    private ArrayList<UnifiedNativeAd> unifiedNativeAds;

    public AdHelper(Activity context) {
        mContext = context;

        consent = new Bundle();

        prefs = context.getSharedPreferences("shared_prefs", Activity.MODE_PRIVATE);

    }

    private void setNativeLoaded(int timer) {
        adTimeReady = false;

        final Handler handlerAdTimer = new Handler();

        handlerAdTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                adTimeReady = true;
            }
        }, timer);
    }

    /**
     * Blocks action ads for timer milliseconds; the Handler is tied to the calling thread's
     * Looper, so the reset runs on that thread once the delay passes.
     */
    private void setAdTimer(int timer) {
        adTimeReady = false;

        final Handler handlerAdTimer = new Handler();

        handlerAdTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                adTimeReady = true;
            }
        }, timer);
    }

    /**
     * The first call creates the instance with this activity; every call rebinds mContext to the
     * latest activity and copies the npa preference (default "1") into the consent bundle, so
     * requests built afterwards use the current value.
     */
    public static synchronized AdHelper getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new AdHelper(context);
        }
        mInstance.mContext = context;

        mInstance.consent.putString("npa", mInstance.prefs.getString("npa", "1"));

        return mInstance;
    }

    /**
     * Clears the displayed flag only when the activity is really finishing; a stop while the
     * activity stays alive keeps it set.
     */
    public void onStop() {
        if (mContext.isFinishing()) {
            isInterstitialDisplayed = false;
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one; the static flags keep their
     * values.
     */
    public void onDestroy() {
        AdHelper.mInstance = null;
        mContext = null;
        actionsAd.clear();
    }

    /**
     * Building MyInterstitial starts loading at once; showStartInterstitial calls adMobAd
     * directly, so the fire count of 1 plays no part.
     */
    public void loadStartInterstitial() {
        if (mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES"))
            startAd = new MyInterstitial("start", mContext.getString(R.string.appStart_adMob), 1);
    }

    /**
     * Returns false without showing when the start ad is switched off, was never created or is
     * still loading.
     */
    public boolean showStartInterstitial() {
        if (startAd != null && startAd.adMobAd != null && startAd.adMobAd.isLoaded()) {
            startAd.adMobAd.show();
            return true;
        } else
            return false;
    }

    public void onReload(int which) {
        if (which == EXIT_AD_ONLY || which == LOAD_ALL) {
            unityAdsListener = new UnityAdsListener();
            // Unity is initialized once per process, but the listener is replaced on every reload
            // so the newest instance handles its callbacks.
            if (!UnityAds.isInitialized())
                UnityAds.initialize(mContext, mContext.getString(R.string.unityAd), unityAdsListener, debug);
            UnityAds.setListener(unityAdsListener);
            UnityAds.setDebugMode(this.debug);
        }

        // The empty check keeps repeated reloads from adding duplicate actions.
        if ((which == ACTION_AD_ONLY || which == LOAD_ALL) && actionsAd.size() == 0) {
            String[] names = mContext.getResources().getStringArray(R.array.actionNames);
            String[] admob = mContext.getResources().getStringArray(R.array.actionAdMob);
            String[] fire = mContext.getResources().getStringArray(R.array.actionFire);

            // The three arrays are matched by index; if their lengths differ no actions are built,
            // and each fire entry must parse as an integer or Integer.valueOf throws. For example
            // names {open, save} with fire {3, 0} gives an ad on every third open call and never
            // one for save.
            if (names.length == admob.length && names.length == fire.length) {
                for (int i = 0; i < names.length; i++) {
                    actionsAd.add(new MyInterstitial(names[i], admob[i], Integer.valueOf(fire[i])));
                }
            }
        }
    }

    public void showAppExitInterstitial(Activity activity) {
        // When the Exit placement is ready the activity is not finished here; UnityAdsListener
        // finishes it when that ad ends. With exit ads off, an ad already on screen, or nothing
        // ready, the activity finishes at once.
        if (activity.getString(R.string.showAppExit).equalsIgnoreCase("YES") && !isInterstitialDisplayed) {
            if (UnityAds.isReady("Exit")) {
                UnityAds.show(activity, "Exit");
            } else {
                if (!activity.isFinishing())
                    activity.finish();
            }
        } else {
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * Only the first action whose name matches, ignoring case, is tried; during the cooldown,
     * while an earlier action ad is still marked fired, or for an unknown name, the call returns
     * false.
     */
    public boolean showInterstitalForActionName(String name) {
        if (!adTimeReady) return false;

        for (int i = 0; i < actionsAd.size(); i++) {
            if (actionsAd.get(i).name.equalsIgnoreCase(name)) {
                if (!isInterstitialFired) {
                    isInterstitialFired = actionsAd.get(i).showInterstitial();
                    return isInterstitialFired;
                } else return false;
            }
        }
        return false;
    }

    public void addAdMobBanner(final ViewGroup viewGroup) {
        // A null container or a showBanner value other than YES leaves everything untouched.
        if (viewGroup != null && mContext.getString(R.string.showBanner).equalsIgnoreCase("YES")) {

            // Old content is cleared on the UI thread, and the new AdView is added only in
            // onAdLoaded, so a failed load leaves the container empty.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewGroup.removeAllViews();
                }
            });

            final AdView adView = new AdView(mContext);
            adView.setAdUnitId(mContext.getString(R.string.banner_adMob));
            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    viewGroup.removeAllViews();
                    viewGroup.addView(adView);
                    if (debug) Log.e("TEST", "AdMob Banner Loaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (debug) Log.e("TEST", "AdMob Interstitial Failed");
                }
            });

            // In debug the fixed test device id is registered, and the consent bundle from
            // getInstance goes along as AdMob network extras.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(debug ? testRequestId : "")
                    .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                    .build();
            adView.loadAd(adRequest);
        }
    }

    public void initializeAdMobNative(final AdsListener listener, String id, int count) {

        if (unifiedNativeAds == null)
            unifiedNativeAds = new ArrayList<>();

        // Resetting the counter makes the first ad of this batch clear the previous list, so old
        // ads are replaced rather than appended: with 3 old ads and count 2, the first arrival
        // empties the list and it ends with the 2 new ones.
        nativeCount = 0;

        AdLoader.Builder builder = new AdLoader.Builder(mContext, id);
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                if (nativeCount == 0) unifiedNativeAds.clear();

                nativeCount++;
                unifiedNativeAds.add(unifiedNativeAd);

                // Called once for each ad that arrives, so one request can trigger it up to count
                // times.
                listener.nativeLoaded();

                if (debug) Log.e("TEST", "AdMob Native Loaded");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                listener.nativeFailed();

                if (debug) Log.e("TEST", "AdMob Native Failed: " + i);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAds(new AdRequest.Builder()
                .addTestDevice(debug ? testRequestId : "")
                .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                .build(), count);
    }

    /**
     * Returns the live list, which stays null until initializeAdMobNative has run once.
     */
    public ArrayList<UnifiedNativeAd> getAdMobNativeAds() {
        return unifiedNativeAds;
    }

    /**
     * showRewardedVideo reads mRewardedVideoAd, so this must run first; AdMobRewardedListener
     * calls it again after each close so the next video is preloaded.
     */
    public void initAdMobRewardedVideo() {
        adMobRewardedListener = new AdMobRewardedListener();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(adMobRewardedListener);
        mRewardedVideoAd.loadAd(mContext.getString(R.string.rewarded_adMob),
                new AdRequest
                        .Builder()
                        .addTestDevice(debug ? testRequestId : "")
                        .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                        .build());
    }

    public boolean isVideoReady() {
        // Without an AdMob rewarded ad object this reports false even when Unity has a rewarded
        // video ready.
        if (mRewardedVideoAd == null) return false;

        return mRewardedVideoAd.isLoaded() ||
                UnityAds.isReady("rewardedVideo");
    }

    public void showRewardedVideo() {

        // Priority "0" tries Unity first and does nothing when neither network is ready; any other
        // value tries AdMob first and shows the video_unavailable toast when both are empty.
        if (mContext.getString(R.string.reward_video_priority).equals("0")) {
            if (UnityAds.isReady("rewardedVideo"))
                UnityAds.show(mContext, "rewardedVideo");
            else if (mRewardedVideoAd.isLoaded())
                mRewardedVideoAd.show();
        } else {
            if (mRewardedVideoAd.isLoaded())
                mRewardedVideoAd.show();
            else if (UnityAds.isReady("rewardedVideo"))
                UnityAds.show(mContext, "rewardedVideo");
            else
                Toast.makeText(mContext, mContext.getString(R.string.video_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Activities that show rewarded videos must implement this, because both reward callbacks cast
     * mContext to it.
     */
    public interface RewardListener {
        void onRewardCompleted();
    }

    /**
     * Gets one nativeLoaded for each ad that initializeAdMobNative delivers, or nativeFailed when
     * loading fails.
     */
    public interface AdsListener {
        void nativeLoaded();

        void nativeFailed();
    }

    /**
     * One AdMob interstitial tied to an action name, with a call counter that decides which calls
     * may show an ad.
     */
    public class MyInterstitial {
        String name;

        InterstitialAd adMobAd;
        int actionFire;
        int currentActionFire = 0;

        /**
         * Counts load failures since the last close for the retry limit in onAdFailedToLoad.
         */
        int adMobAdTryCounter = 0;

        private MyInterstitial(String name, String adMobId, int actionFire) {
            this.name = name;
            this.actionFire = actionFire;

            adMobAd = new InterstitialAd(mContext);
            adMobAd.setAdUnitId(adMobId);

            adMobAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // After a close the next ad is requested at once so it is ready for the
                    // following trigger, and both shared flags are cleared so another interstitial
                    // may fire.
                    adMobAdTryCounter = 0;

                    AdRequest adRequest = new AdRequest
                            .Builder()
                            .addTestDevice(debug ? testRequestId : "")
                            .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                            .build();
                    if (adMobAd != null)
                        adMobAd.loadAd(adRequest);

                    isInterstitialDisplayed = false;
                    isInterstitialFired = false;
                    if (debug) Log.e("TEST", "AdMob Interstitial Closed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Failures 1 to 3 each request a new ad; the fourth stops further requests
                    // until a close resets the counter.
                    adMobAdTryCounter++;
                    if (adMobAdTryCounter < 4) {
                        if (adMobAd != null) {
                            AdRequest adRequest = new AdRequest
                                    .Builder()
                                    .addTestDevice(debug ? testRequestId : "")
                                    .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                                    .build();

                            adMobAd.loadAd(adRequest);
                        }
                    }
                    if (debug) Log.e("TEST", "AdMob Interstitial Failed to Load");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (debug) Log.e("TEST", "AdMob Interstitial Left Application");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (debug) Log.e("TEST", "AdMob Interstitial Loaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Marks an interstitial as on screen so action and exit ads are held back
                    // until it closes.
                    isInterstitialDisplayed = true;
                    if (debug) Log.e("TEST", "AdMob Interstitial Opened");
                }
            });
            // Loading starts as soon as the object is built, with the same debug test device and
            // consent extras as the callback requests.
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .addTestDevice(debug ? testRequestId : "")
                    .addNetworkExtrasBundle(AdMobAdapter.class, consent)
                    .build();
            adMobAd.loadAd(adRequest);
        }

        private boolean showInterstitial() {
            // only every actionFire-th call of this action may show an ad
            if (actionFire != 0 && ++currentActionFire % actionFire == 0 && !isInterstitialDisplayed) {
                // With actionFire 3, calls 1 and 2 return false and call 3 tries to show; if
                // nothing is ready then, the next chance is call 6, because the counter has
                // already advanced. ad_priority "1" prefers AdMob and falls back to Unity's
                // default placement, any other value reverses the order, and either success starts
                // the cooldown.
                if (mContext.getString(R.string.ad_priority).equals("1")) {
                    if (adMobAd != null && adMobAd.isLoaded()) {
                        adMobAd.show();
                        setAdTimer(AD_TIMER);
                        return true;
                    } else if (UnityAds.isReady()) {
                        UnityAds.show(mContext);
                        setAdTimer(AD_TIMER);
                        return true;
                    } else
                        return false;
                } else {
                    if (UnityAds.isReady()) {
                        UnityAds.show(mContext);
                        setAdTimer(AD_TIMER);
                        return true;
                    } else if (adMobAd != null && adMobAd.isLoaded()) {
                        adMobAd.show();
                        setAdTimer(AD_TIMER);
                        return true;
                    } else
                        return false;
                }
            } else
                return false;
        }
    }

    /**
     * Handles Unity Ads callbacks for every placement shown through this helper.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            if (debug) Log.e("TEST", "UnityAds Video Ready");
        }

        @Override
        public void onUnityAdsStart(String s) {
            isInterstitialDisplayed = true;
            if (debug) Log.e("TEST", "UnityAds Video Start");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // Any finished placement clears both flags; rewardedVideo then grants the reward only
            // when it completed and otherwise shows video_error, and Exit finishes the activity
            // that showAppExitInterstitial left open.
            isInterstitialDisplayed = false;

            isInterstitialFired = false;

            if (s.equals("rewardedVideo")) {
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    ((RewardListener) mContext).onRewardCompleted();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                }
            } else if (s.equals("Exit")) {
                if (mContext != null && !mContext.isFinishing()) {
                    if (debug) Log.e("TEST", "Unity App Finishing");
                    mContext.finish();
                }
            }
            if (debug) Log.e("TEST", "UnityAds Video App Finish");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if (debug) Log.e("TEST", "UnityAds Video Error");
        }
    }

    /**
     * Passes AdMob rewards on to the activity and reloads the next rewarded video after each
     * close.
     */
    private class AdMobRewardedListener implements RewardedVideoAdListener {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((RewardListener) mContext).onRewardCompleted();
            if (debug) Log.e("TEST", "AdMob Reward Video Rewarded");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            if (debug) Log.e("TEST", "AdMob Reward Video Left Application");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (debug) Log.e("TEST", "AdMob Reward Video Closed");
            initAdMobRewardedVideo();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            if (debug) Log.e("TEST", "AdMob Reward Video Failed");
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (debug) Log.e("TEST", "AdMob Reward Video Completed");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (debug) Log.e("TEST", "AdMob Reward Video Loaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (debug) Log.e("TEST", "AdMob Reward Video Opened");
        }

        @Override
        public void onRewardedVideoStarted() {
            if (debug) Log.e("TEST", "AdMob Reward Video Started");
        }
    }
}
