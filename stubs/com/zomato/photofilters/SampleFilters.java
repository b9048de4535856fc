// Replaces com.zomato.photofilters.SampleFilters from the Zomato PhotoFilters library.
// The five filters are this app's own colour treatments, computed in Java: an optional
// saturation step followed by a linear colour step  c' = scale * c + offset  per channel
// (results rounded and clamped to 0..255, alpha kept).
package com.zomato.photofilters;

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
    private static final class ChannelSubfilter extends SubFilter {
        private final float[] scale;
        private final float[] offset;

        ChannelSubfilter(float scaleR, float scaleG, float scaleB,
                         float offsetR, float offsetG, float offsetB) {
            this.scale = new float[]{scaleR, scaleG, scaleB};
            this.offset = new float[]{offsetR, offsetG, offsetB};
        }

        @Override
        protected void filter(float[] rgb) {
            for (int i = 0; i < 3; i++) {
                rgb[i] = scale[i] * rgb[i] + offset[i];
            }
        }
    }
}
