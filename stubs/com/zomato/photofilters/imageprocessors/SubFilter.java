// Replaces com.zomato.photofilters.imageprocessors.SubFilter from the Zomato PhotoFilters library:
// one step of a Filter, worked out pixel by pixel in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class SubFilter {

    /** Changes one pixel's red, green and blue (0..255) in place; the results are rounded and clamped. */
    protected abstract void filter(float[] rgb);

    /** Changes the pixels of the given mutable bitmap in place, keeping alpha, and returns it. */
    Bitmap process(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = Color.red(p);
            rgb[1] = Color.green(p);
            rgb[2] = Color.blue(p);
            filter(rgb);
            pixels[i] = Color.argb(Color.alpha(p), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
