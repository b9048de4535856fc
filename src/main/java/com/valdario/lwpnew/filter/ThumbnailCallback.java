/*
 * Tells a listener which thumbnail's filter and position the user tapped.
 */
package com.valdario.lwpnew.filter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter, int pos);
}
