/*
 * Supplies the pages of a full-screen wallpaper pager: one page per bundled background, plus a
 * last page for a gallery image when a gallery path is given. instantiateItem builds each page. It
 * decodes the bitmap and runs the chosen filter on the single filtered page. It greys out locked
 * backgrounds and overlays them, and once setNativeAds has run it places a native ad over pages at
 * a fixed interval. setFilter and getFilter share the page/filter pair with callers, and
 * destroyItem recycles each page's bitmap when the pager drops it. Unlock state is read from
 * static fields on UIApplication, and rewarded videos are requested through AdHelper.
 */
package com.valdario.lwpnew.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdario.lwpnew.R;
import com.valdario.lwpnew.filter.FilterTask;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.UIApplication;
import com.valdario.lwpnew.helper.Utils;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    /**
     * Index of the page that setFilter last targeted, -1 until then. Only this page is handed to
     * FilterTask, and it is also kept free of native ads.
     */
    int page = -1;
    private Activity _activity;
    private int bgs;
    private String gallery;
    private LayoutInflater inflater;
    /**
     * Page total: bgs, or bgs + 1 when a gallery path is present, the extra last page holding the
     * gallery image.
     */
    private int count;
    private int bgUnlocked;
    boolean filterUsed = false;
    Filter filter = null;
    Typeface typeface;
    ColorMatrix matrix;
    ColorMatrixColorFilter lockedFilter;
    private ArrayList<UnifiedNativeAd> listOfNativeAds;
    private int nativeStart;
    private int nativeSkip;
    /**
     * True once a page with a native ad has been instantiated, and false again after its close
     * button is tapped; reported by isNativeLoaded.
     */
    private boolean nativeAd;
    /**
     * Set once by setNativeAds; until then no page gets a native ad, and the ad list, skip and
     * start are unset.
     */
    private boolean nativeAds;

    public FullScreenImageAdapter(Activity activity, int bgs, String gallery) {
        this._activity = activity;
        this.bgs = bgs;
        this.gallery = gallery;
        this.bgUnlocked = UIApplication.NUM_OF_UNLOCKED_BGDS;
        // An empty path means no gallery page; any other value adds one page after the bundled
        // backgrounds, e.g. 10 backgrounds give 11 pages.
        if (gallery.equalsIgnoreCase("")) {
            count = bgs;
        } else {
            count = bgs + 1;
        }
        matrix = new ColorMatrix();
        // Saturation 0 makes the colour matrix a greyscale filter, used to mark locked
        // backgrounds.
        matrix.setSaturation(0);
        lockedFilter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        final ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        final ImageView watchImage = (ImageView) viewLayout.findViewById(R.id.watch);


        final RelativeLayout rlUnlock = (RelativeLayout) viewLayout.findViewById(R.id.unlockLayout);

        imgDisplay.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Positions 0 to bgs - 1 are bundled backgrounds decoded by index; any later position is
        // the gallery page.
        if (position < bgs) {
            if (filterUsed && position == page && filter != null) {
                // The plain bitmap is set first, then the active filter is passed to FilterTask
                // together with the view and this page's index.
                Bitmap bmap = Utils.decodeAssetImage(_activity, position);
                imgDisplay.setImageBitmap(bmap);
                new FilterTask(_activity, imgDisplay, position, "").execute(filter);
            } else {
                Bitmap bmap = Utils.decodeAssetImage(_activity, position);
                imgDisplay.setImageBitmap(bmap);
            }

            // Unlock checks use 1-based numbers: the first bgUnlocked backgrounds are always open,
            // others only when their number is in UNLOCKED_BGS. E.g. with 5 free, position 5 is
            // number 6 and stays locked unless "6" is listed.
            int currentPage = position + 1;
            if (currentPage < (bgUnlocked + 1) || UIApplication.UNLOCKED_BGS.contains(String.valueOf(currentPage))) {

            } else {
                imgDisplay.setColorFilter(lockedFilter);
                rlUnlock.setVisibility(View.VISIBLE);
                // The play button is animated and enabled only when a rewarded video is ready;
                // otherwise it shows the disabled icon, and tapping it shows a toast.
                if (AdHelper.getInstance(_activity).isVideoReady()) {
                    watchImage.setImageResource(R.drawable.play_video);
                    watchImage.startAnimation(AnimationUtils.loadAnimation(_activity, R.anim.play_animate));
                    watchImage.setEnabled(true);
                } else {
                    watchImage.setImageResource(R.drawable.play_video_disabled);
                }
            }
        } else {
            if (filterUsed && position == page && filter != null) {
                Bitmap bmap = Utils.decodeGalleryImage(gallery);
                imgDisplay.setImageBitmap(bmap);
                // The gallery page has no bundled index, so it passes -1 and the gallery path
                // instead.
                new FilterTask(_activity, imgDisplay, -1, gallery).execute(filter);
            } else {
                Bitmap bmap = Utils.decodeGalleryImage(gallery);
                imgDisplay.setImageBitmap(bmap);
            }
        }

        // Ad pages are those whose position leaves nativeStart as remainder by nativeSkip, except
        // the filtered page. E.g. with skip 5 and start 2, positions 2, 7 and 12 qualify and take
        // ads 0, 1 and 2.
        if (nativeAds && position % nativeSkip == nativeStart && position != page) {
            nativeAd = true;
            int limit;
            int listIndex = position / nativeSkip;
            // When there are more ad pages than loaded ads, the extra pages reuse the first ad.
            if (listIndex >= listOfNativeAds.size()) {
                limit = 0;
            } else {
                limit = listIndex;
            }

            UnifiedNativeAd rGenericAd = listOfNativeAds.get(limit);
            final UnifiedNativeAdView nativeAdContainer = (UnifiedNativeAdView) viewLayout.findViewById(R.id.nativeAdView);

            RelativeLayout rlNativeClick = (RelativeLayout) viewLayout.findViewById(R.id.nativeClick);
            ImageView nativeIcon = (ImageView) viewLayout.findViewById(R.id.nativeFullIcon);
            MediaView nativeCover = (MediaView) viewLayout.findViewById(R.id.nativeFullCover);
            TextView nativeTitle = (TextView) viewLayout.findViewById(R.id.nativeFullTitle);
            TextView nativePrice = (TextView) viewLayout.findViewById(R.id.nativeFullBody);
            TextView nativeStore = (TextView) viewLayout.findViewById(R.id.nativeFullDesc);
            Button nativeButton = (Button) viewLayout.findViewById(R.id.nativeFullButton);
            final ImageView close = (ImageView) viewLayout.findViewById(R.id.closeNative);
            nativeAdContainer.setVisibility(View.VISIBLE);

            // The ad covers the page, so the unlock overlay is hidden while it shows.
            rlUnlock.setVisibility(View.INVISIBLE);

            nativeTitle.setText(rGenericAd.getHeadline());
            nativeStore.setText(rGenericAd.getStore());
            nativePrice.setText(rGenericAd.getBody());
            nativeButton.setText(rGenericAd.getCallToAction());
            // Each asset view is registered with the ad view before setNativeAd attaches the ad.
            nativeAdContainer.setHeadlineView(nativeTitle);
            nativeAdContainer.setStoreView(nativeStore);
            nativeAdContainer.setBodyView(nativePrice);
            nativeAdContainer.setMediaView(nativeCover);
            nativeAdContainer.setCallToActionView(nativeButton);

            if (rGenericAd.getIcon() != null) {
                Drawable drawable = rGenericAd.getIcon().getDrawable();
                nativeIcon.setImageDrawable(drawable);
            }
            nativeAdContainer.setNativeAd(rGenericAd);

            // The ad container becomes a square of NATIVE_SIZE centred in the page.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIApplication.NATIVE_SIZE, UIApplication.NATIVE_SIZE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            nativeAdContainer.setLayoutParams(layoutParams);

            // Returning false lets the touch carry on to the ad's own views; the flag and the page
            // index stored on the close button record that this ad was touched.
            rlNativeClick.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    UIApplication.NATIVE_CLICKED = true;
                    close.setTag(position);
                    return false;
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAdContainer.setVisibility(View.GONE);
                    // Same unlock rule in 0-based form: position < bgUnlocked equals number <=
                    // bgUnlocked. Open pages and the gallery page get the activity menu back;
                    // locked pages get the unlock overlay again.
                    if (position >= bgs || position < bgUnlocked || UIApplication.UNLOCKED_BGS.contains(String.valueOf(position + 1))) {
                        _activity.findViewById(R.id.menu).setVisibility(View.VISIBLE);

                    } else {
                        rlUnlock.setVisibility(View.VISIBLE);
                    }
                    nativeAd = false;
                    UIApplication.NATIVE_CLICKED = false;
                }
            });

        }

        watchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdHelper.getInstance(_activity).isVideoReady()) {
                    // Stores the 1-based number of this background, e.g. position 7 stores 8,
                    // before the rewarded video is requested.
                    UIApplication.UNLOCKED_BG = position + 1;
                    AdHelper.getInstance(_activity).showRewardedVideo();
                } else {
                    Toast.makeText(_activity, _activity.getString(R.string.video_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        container.addView(viewLayout);
        return viewLayout;
    }

    /**
     * A null filter clears the filter flag; either way page is updated, so later instantiateItem
     * calls filter only that page.
     */
    public void setFilter(int page, Filter filter) {
        if (filter == null) {
            filterUsed = false;
            this.filter = null;
        } else {
            this.filter = filter;
            filterUsed = true;
        }
        this.page = page;
    }

    /**
     * Returns the filter only for the page it was set on, null for every other page.
     */
    public Filter getFilter(int page) {
        if (this.page == page)
            return filter;
        else
            return null;
    }

    public int getPage() {
        return page;
    }

    /**
     * Runs once: loads the ad list and the skip and start values from integer resources, then
     * notifies the pager.
     */
    public void setNativeAds() {
        if (!nativeAds) {
            this.listOfNativeAds = AdHelper.getInstance(_activity).getAdMobNativeAds();
            this.nativeSkip = _activity.getResources().getInteger(R.integer.nativeFullSkip);
            this.nativeStart = _activity.getResources().getInteger(R.integer.nativeFullStart);
            nativeAds = true;
            notifyDataSetChanged();
        }
    }

    public boolean isNativeLoaded() {
        return nativeAd;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Recycles the page's bitmap before the view is removed; the cast expects the image view
        // to hold a BitmapDrawable.
        View view = (View) object;
        ImageView image = (ImageView) view.findViewById(R.id.imgDisplay);
        BitmapDrawable bmp = ((BitmapDrawable) image.getDrawable());
        if (bmp != null) {
            if (bmp.getBitmap() != null) {
                bmp.getBitmap().recycle();
                System.gc();
            }
        }
        container.removeView(view);
    }
}
