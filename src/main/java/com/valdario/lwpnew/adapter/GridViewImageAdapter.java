/*
 * Feeds a RecyclerView grid of background thumbnails ending in a gallery tile, with native ad
 * cells mixed in once setNativeAds succeeds. The int array list drives layout: a positive entry is
 * a 1-based background number with view type 0, any other entry is an ad slot of type 1 whose
 * negated value selects an ad. setNativeAds swaps in a new array from NativeList that includes ad
 * slots, and onBindViewHolder then shows thumbnails, greys out locked ones, or binds an ad. Cell
 * size is taken from the screen size at construction.
 */
package com.valdario.lwpnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdario.lwpnew.R;
import com.valdario.lwpnew.helper.AdHelper;
import com.valdario.lwpnew.helper.AppConstant;
import com.valdario.lwpnew.helper.NativeList;
import com.valdario.lwpnew.helper.UIApplication;

import java.util.ArrayList;

public class GridViewImageAdapter
        extends RecyclerView.Adapter<GridViewHolders> {

    private OnItemClickListener listener;
    private Activity context;
    private int bgNo;
    private int count;
    private int width;
    private int height;
    private int lastPosition = -1;
    private int padding;
    private int bgUnlocked;
    private ColorMatrixColorFilter filter;
    private boolean nativeAds = false;
    private int nativeSkip;
    private ArrayList<UnifiedNativeAd> listOfNativeAds;
    private int nativeNo;
    private int nativeStart;
    /**
     * Grid layout array; its length is the item count.
     */
    private int[] list;

    public GridViewImageAdapter(Activity context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.bgNo = UIApplication.TOTAL_NUM_OF_BGDS;
        this.bgUnlocked = UIApplication.NUM_OF_UNLOCKED_BGDS;
        this.padding = (int) UIApplication.PADDING;
        // Built for every background plus one slot for the gallery tile.
        list = NativeList.getList(bgNo + 1);
        count = list.length;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Each cell is one column wide and a third of the screen tall; without a window
            // manager both stay 0.
            this.width = size.x / AppConstant.NUM_OF_COLUMNS;
            this.height = size.y / 3;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        filter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public int getItemViewType(int position) {
        // Positive entries are backgrounds; zero or negative entries are ad slots.
        if (list[position] > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public GridViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item, null);
                layoutView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                return new GridViewHolders(layoutView);
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_grid, null);
                view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                return new NativeItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GridViewHolders holder, final int position) {
        if (holder.getItemViewType() == 0) {
            int num = list[position];
            holder.bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Every position before the last shows the drawable named bg plus its number; the last
            // position is the gallery tile.
            if (position < count - 1) {
                holder.bgImage.setImageResource(context.getResources()
                        .getIdentifier("bg" + num, "drawable",
                                context.getPackageName()));

                // Locked when the number is above the free count and not listed in UNLOCKED_BGS.
                // The else branch clears the filter because a recycled holder may still carry the
                // grey filter of a locked tile.
                if ((num > bgUnlocked) && !UIApplication.UNLOCKED_BGS.contains(String.valueOf(num))) {
                    holder.bgImage.setColorFilter(filter);
                } else {
                    holder.bgImage.clearColorFilter();
                }
                // Background cells pass the 0-based index num - 1 to bind; the gallery cell passes
                // its position, and ad cells pass false as the flag.
                holder.bind(listener, num - 1, true);
            } else if (position == count - 1) {
                // Cleared here too, since this holder may earlier have shown a locked tile.
                holder.bgImage.clearColorFilter();

                holder.bgImage
                        .setImageResource(R.drawable.gallery);
                holder.bgImage.setBackgroundResource(R.color.nativeAdBgdGrid);
                holder.bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.bind(listener, position, true);
            }
        } else {
            holder.bind(listener, position, false);
            // Ad slots hold negated ad numbers; the modulo wraps them into the loaded ads, e.g.
            // entry -4 with 3 ads gives 4 % 3 = 1.
            int num = -list[position];
            UnifiedNativeAd rGenericAd;
            int limit = num % nativeNo;

            if (listOfNativeAds.size() > limit) {
                rGenericAd = listOfNativeAds.get(limit);
            } else {
                rGenericAd = listOfNativeAds.get(0);
            }

            NativeItemHolder nativeHolder = (NativeItemHolder) holder;

            nativeHolder.nativeAdTitle.setText(rGenericAd.getHeadline());
            nativeHolder.nativeAdButton.setText(rGenericAd.getCallToAction());
            nativeHolder.rlNativeAdRoot.setHeadlineView(nativeHolder.nativeAdTitle);
            nativeHolder.rlNativeAdRoot.setCallToActionView(nativeHolder.nativeAdButton);
            nativeHolder.rlNativeAdRoot.setMediaView(nativeHolder.nativeCover);
            nativeHolder.rlNativeAdRoot.setNativeAd(rGenericAd);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onViewDetachedFromWindow(GridViewHolders holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setNativeAds() {
        // Adds ads only once and only while the array still has the plain bgNo + 1 items; any
        // other call just refreshes.
        if (!nativeAds && count == bgNo + 1) {
            this.listOfNativeAds = AdHelper.getInstance(context).getAdMobNativeAds();
            this.nativeSkip = context.getResources().getInteger(R.integer.nativeGridSkip);
            this.nativeStart = context.getResources().getInteger(R.integer.nativeGridStart);
            // With no ads it returns before nativeAds is set, so a later call can try again;
            // nativeNo is only taken from a non-empty list.
            if (listOfNativeAds.size() == 0) {
                return;
            }
            this.nativeNo = listOfNativeAds.size();
            list = NativeList.getAdList(bgNo + 1, nativeSkip, nativeStart);
            count = list.length;
            nativeAds = true;
            refreshView();
        } else {
            refreshView();
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holder for ad cells, built from the native_grid layout.
     */
    private class NativeItemHolder extends GridViewHolders {
        TextView nativeAdTitle;
        Button nativeAdButton;
        MediaView nativeCover;
        UnifiedNativeAdView rlNativeAdRoot;
        RelativeLayout rlNativeAdHolder;

        public NativeItemHolder(View view) {
            super(view);
            nativeAdTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
            nativeAdButton = (Button) view.findViewById(R.id.nativeAdButton);
            nativeCover = (MediaView) view.findViewById(R.id.nativeCover);
            rlNativeAdRoot = (UnifiedNativeAdView) view.findViewById(R.id.rlNativeAdRoot);
            rlNativeAdHolder = (RelativeLayout) view.findViewById(R.id.rlNativeAdHolder);
        }
    }
}
