// Replaces com.zomato.photofilters.imageprocessors.SubFilter from the Zomato PhotoFilters library:
// one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    /** Changes the pixels of the given mutable bitmap in place and returns it. */
    Bitmap process(Bitmap inputImage);
}
