// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK 17.x): loadAds(request, n) hands
// n native ads, one post each on the main looper, to the OnUnifiedNativeAdLoadedListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Always delivers exactly maxNumberOfAds ads in this stub. In the SDK that count is only
        // an upper bound, and fewer ads, or none, may load.
        for (int i = 1; i <= maxNumberOfAds; i++) {
            final int number = i;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeListener != null)
                        nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId, number));
                }
            });
        }
    }

    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        /**
         * The context is ignored in this stub.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        // Loads never fail here, so the AdListener is never called.
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
