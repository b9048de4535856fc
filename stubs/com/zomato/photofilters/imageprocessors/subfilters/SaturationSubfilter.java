// Replaces com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter from the
// Zomato PhotoFilters library, in Java. Level 0 gives grey, 1 leaves the image unchanged,
// above 1 makes colours stronger (same luminance weights as ColorMatrix.setSaturation).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);
            float lum = 0.213f * r + 0.715f * g + 0.072f * b;
            pixels[i] = Color.argb(Color.alpha(p),
                    clamp(lum + level * (r - lum)),
                    clamp(lum + level * (g - lum)),
                    clamp(lum + level * (b - lum)));
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
