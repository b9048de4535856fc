// Stand-in for com.unity3d.ads.UnityAds (Unity Ads SDK 3.x): once initialized, every placement is ready and
// show() plays the ad to its end (start, then finish COMPLETED); callbacks are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    private static final String DEFAULT_PLACEMENT = "video";

    private static boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!initialized) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener l = listener;
                if (l == null) return;
                l.onUnityAdsStart(placementId);
                l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    public enum FinishState {
        COMPLETED
    }

    // No constants: the app names only the type, and no error is ever reported here.
    public enum UnityAdsError {
    }
}
