// Replaces com.zomato.photofilters.SampleFilters from the Zomato PhotoFilters library.
// The five filters are this app's own colour treatments, computed in Java: an optional
// saturation step followed by a linear colour step  c' = scale * c + offset  per channel
// (results rounded and clamped to 0..255, alpha kept).
package com.zomato.photofilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

public final class SampleFilters {

    private SampleFilters() {
    }

    /** Crisp and cool: contrast 1.3 around 128, blue lifted by 20. */
    public static Filter getStarLitFilter() {
        return filter(1f, new ChannelSubfilter(1.3f, 1.3f, 1.3f, -38.4f, -38.4f, -18.4f));
    }

    /** Washed-out blue: saturation 0.4, then red and green dimmed, blue lifted. */
    public static Filter getBlueMessFilter() {
        return filter(0.4f, new ChannelSubfilter(0.8f, 0.9f, 1f, 0f, 10f, 50f));
    }

    /** Vivid and warm: saturation 1.6, then red and green lifted, blue dimmed. */
    public static Filter getAweStruckVibeFilter() {
        return filter(1.6f, new ChannelSubfilter(1.1f, 1f, 0.9f, 15f, 5f, 0f));
    }

    /** Lime: green strongly lifted, blue cut. */
    public static Filter getLimeStutterFilter() {
        return filter(1f, new ChannelSubfilter(0.9f, 1.15f, 0.6f, 10f, 25f, 0f));
    }

    /** Dark blue-violet night: saturation 0.3, then darker with blue kept up. */
    public static Filter getNightWhisperFilter() {
        return filter(0.3f, new ChannelSubfilter(0.7f, 0.65f, 0.8f, 10f, 0f, 30f));
    }

    private static Filter filter(float saturation, SubFilter colourStep) {
        Filter filter = new Filter();
        if (saturation != 1f) {
            filter.addSubFilter(new SaturationSubfilter(saturation));
        }
        filter.addSubFilter(colourStep);
        return filter;
    }

    /** Per channel c' = scale * c + offset. */
    private static final class ChannelSubfilter implements SubFilter {
        private final float scaleR, scaleG, scaleB, offsetR, offsetG, offsetB;

        ChannelSubfilter(float scaleR, float scaleG, float scaleB,
                         float offsetR, float offsetG, float offsetB) {
            this.scaleR = scaleR;
            this.scaleG = scaleG;
            this.scaleB = scaleB;
            this.offsetR = offsetR;
            this.offsetG = offsetG;
            this.offsetB = offsetB;
        }

        @Override
        public Bitmap process(Bitmap inputImage) {
            int width = inputImage.getWidth();
            int height = inputImage.getHeight();
            int[] pixels = new int[width * height];
            inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = Color.argb(Color.alpha(p),
                        clamp(scaleR * Color.red(p) + offsetR),
                        clamp(scaleG * Color.green(p) + offsetG),
                        clamp(scaleB * Color.blue(p) + offsetB));
            }
            inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
            return inputImage;
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
