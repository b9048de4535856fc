/*
 * Pairs a thumbnail bitmap with its filter; a new item has no image and a default Filter.
 */
package com.valdario.lwpnew.filter;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;

    public ThumbnailItem() {
        image = null;
        filter = new Filter();
    }
}
