// Replaces com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter from the
// Zomato PhotoFilters library, in Java. Level 0 gives grey, 1 leaves the image unchanged,
// above 1 makes colours stronger (same luminance weights as ColorMatrix.setSaturation).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter extends SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    protected void filter(float[] rgb) {
        float lum = 0.213f * rgb[0] + 0.715f * rgb[1] + 0.072f * rgb[2];
        for (int i = 0; i < 3; i++) {
            rgb[i] = lum + level * (rgb[i] - lum);
        }
    }
}
