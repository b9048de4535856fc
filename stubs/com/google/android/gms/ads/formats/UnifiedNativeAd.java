// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (Google Mobile Ads SDK 17.x): a test ad
// whose texts are made from the ad unit id and the ad's number, with a plain grey icon.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final String price;
    private final String store;
    private final NativeAd.Image icon;

    public UnifiedNativeAd(String adUnitId, int number) {
        headline = "Ad " + number + " " + adUnitId;
        body = "Body " + number + " " + adUnitId;
        callToAction = "Install " + number + " " + adUnitId;
        price = "Price " + number + " " + adUnitId;
        store = "Store " + number + " " + adUnitId;
        icon = new NativeAd.Image(new ColorDrawable(Color.GRAY));
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
