/*
 * Lists up to two promoted apps, each row showing a title in the device language and an icon
 * fetched with Universal Image Loader. Titles, icon links and market links arrive as parallel
 * lists indexed by row. The market link list sets the row count, so the other two must be at least
 * as long. The constructor configures the shared ImageLoader before any row is drawn.
 */
package com.valdario.lwpnew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdario.lwpnew.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LatestAppListAdapter extends BaseAdapter {

    Context mContext;
    DisplayImageOptions options;
    LayoutInflater mInflater;
    // Fonts
    Typeface typeface;
    /**
     * One map per app from language code to title, with "en" as the fallback key.
     */
    ArrayList<HashMap<String, String>> appTitles;
    ArrayList<String> appIconLinks;
    ArrayList<String> appMarketLinks;

    public LatestAppListAdapter(Context context, ArrayList<HashMap<String, String>> appTitles, ArrayList<String> appIconLinks,
                                ArrayList<String> appMarketLinks) {
        mContext = context;
        // Initialises the app-wide ImageLoader singleton with a 1 MB LRU memory cache and
        // hash-based disk file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCache(new LruMemoryCache(1 * 1024 * 1024)).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
        this.appTitles = appTitles;
        this.appIconLinks = appIconLinks;
        this.appMarketLinks = appMarketLinks;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The app icon stands in while loading, for an empty link and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon144)
                .showImageForEmptyUri(R.drawable.icon144)
                .showImageOnFail(R.drawable.icon144).cacheInMemory(true)
                .build();
    }

    @Override
    public int getCount() {
        // Row count is capped at two; e.g. five market links still give two rows, and an empty
        // list gives none.
        if (appMarketLinks.size() > 0)
            return Math.min(2, appMarketLinks.size());
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LatestAppItemHolder viewHolder;
        // Views are looked up only for a newly inflated row; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.latest_app_list_item, null);
            viewHolder = new LatestAppItemHolder();
            viewHolder.latestAppIcon = (ImageView) view
                    .findViewById(R.id.latestAppIcon);
            viewHolder.txtlatestAppTitle = (TextView) view
                    .findViewById(R.id.latestAppTitle);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LatestAppItemHolder) view.getTag();
        }

        viewHolder.txtlatestAppTitle.setText(getLocalisedAppTitle(appTitles.get(i)));
        ImageLoader.getInstance().displayImage(appIconLinks.get(i),
                viewHolder.latestAppIcon, options);

        return view;
    }

    /**
     * Returns the title whose key matches the device language code, ignoring case, else the "en"
     * entry, which is null if absent. A null map yields a loading placeholder.
     */
    String getLocalisedAppTitle(HashMap<String, String> app) {
        if (app != null) {
            String lang = mContext.getResources().getConfiguration().locale
                    .getLanguage();
            for (Map.Entry<String, String> title : app.entrySet()) {
                String key = title.getKey();
                String value = title.getValue();
                if (lang.equalsIgnoreCase(key)) {
                    return value;
                }
            }
            return app.get("en");
        } else {
            return "Loading...";
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI loads; the static synchronized list
     * remembers URIs across every instance.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public class LatestAppItemHolder {
        ImageView latestAppIcon;
        TextView txtlatestAppTitle;
        TextView txtlatestAppMarketLink;
    }

}
