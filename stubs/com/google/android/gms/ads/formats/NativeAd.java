// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK 17.x): only its nested
// Image, the type UnifiedNativeAd.getIcon() returns.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
