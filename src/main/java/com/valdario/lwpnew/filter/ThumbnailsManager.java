/*
 * Keeps one shared static list of filter thumbnails. Callers add items, then processThumbs shrinks
 * each item's image to an 80 dp square, applies that item's filter and makes the result circular,
 * replacing the image inside the item. At density 2.0 the square is 160 px.
 */
package com.valdario.lwpnew.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {

    private static final int THUMB_SIZE_DP = 80;
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    private ThumbnailsManager() {

    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static void clearThumbs() {
        // Makes a new list instead of calling clear(), so a list that processThumbs returned
        // earlier keeps its items.
        filterThumbs = new ArrayList<>();
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : filterThumbs) {
            Bitmap image = Bitmap.createScaledBitmap(thumb.image, size, size, false);
            thumb.image = GeneralUtils.generateCircularBitmap(thumb.filter.processFilter(image));
        }
        return filterThumbs;
    }
}
