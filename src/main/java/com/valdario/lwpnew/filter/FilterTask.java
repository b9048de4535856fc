/*
 * Applies a photo filter to an image on a background thread and shows the result in an ImageView.
 * The caller passes the filter to execute. doInBackground chooses the gallery path or the asset
 * position as the source. onPostExecute runs on the UI thread, sets the bitmap and then notifies
 * the activity through ITaskCompleted.
 */
package com.valdario.lwpnew.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valdario.lwpnew.helper.Utils;
import com.zomato.photofilters.imageprocessors.Filter;

public class FilterTask extends AsyncTask<Filter, Void, Bitmap> {

    Activity context;
    String gallery;
    ImageView image;
    ITaskCompleted listener;
    int position;

    public FilterTask(Activity context, ImageView image, int position, String gallery) {
        this.context = context;
        this.image = image;
        this.position = position;
        // The activity passed in must implement ITaskCompleted, or this cast throws
        // ClassCastException.
        this.listener = (ITaskCompleted) context;
        this.gallery = gallery;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Filter... filters) {
        // position -1 means the image comes from the gallery instead of the assets
        if (position == -1) {
            return Utils.filterGalleryImage(gallery, filters[0]);
        } else {
            return Utils.filterAssetImage(context, position, filters[0]);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        listener.onTaskCompleted();
    }
}
