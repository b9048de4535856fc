// Replaces com.zomato.photofilters.imageprocessors.Filter from the Zomato PhotoFilters library.
// The work is done in Java by the sub filters, not by the native library.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public Filter() {
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Returns a mutable ARGB_8888 copy of the image with the sub filters applied in the order
     * they were added. The input image is left untouched; a null image gives null.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        Bitmap outputImage = inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
