// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK 17.x).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
