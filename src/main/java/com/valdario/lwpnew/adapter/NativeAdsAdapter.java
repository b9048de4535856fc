/*
 * Shows a RecyclerView list with one native_main card per loaded native ad, in list order. Each
 * bind copies the ad's headline, call to action, price, body and icon into the card, registers
 * those views with the UnifiedNativeAdView, and then attaches the ad.
 */
package com.valdario.lwpnew.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdario.lwpnew.R;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdItemHolder> implements View.OnClickListener {

    ArrayList<UnifiedNativeAd> nativeAds;
    Activity activity;

    public NativeAdsAdapter(Activity activity, ArrayList<UnifiedNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        this.activity = activity;
    }

    @Override
    public NativeAdItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.native_main, viewGroup, false);
        return new NativeAdItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final NativeAdItemHolder nativeAdItemHolder, final int position) {
        // The icon view is registered first because the icon drawable is then set through
        // getIconView rather than the field.
        nativeAdItemHolder.holder.setIconView(nativeAdItemHolder.icon);
        final UnifiedNativeAd rGenericAd = nativeAds.get(position);
        nativeAdItemHolder.title.setText(rGenericAd.getHeadline());
        nativeAdItemHolder.button.setText(rGenericAd.getCallToAction());
        // The price text goes into the view named social, which is also registered as the ad's
        // price view.
        nativeAdItemHolder.social.setText(rGenericAd.getPrice());
        nativeAdItemHolder.body.setText(rGenericAd.getBody());
        // Ads without an icon leave the icon view unchanged.
        if (rGenericAd.getIcon() != null) {
            Drawable drawable = rGenericAd.getIcon().getDrawable();
            ((ImageView) nativeAdItemHolder.holder.getIconView()).setImageDrawable(drawable);
        }
        nativeAdItemHolder.holder.setHeadlineView(nativeAdItemHolder.title);
        nativeAdItemHolder.holder.setBodyView(nativeAdItemHolder.body);
        nativeAdItemHolder.holder.setPriceView(nativeAdItemHolder.social);
        nativeAdItemHolder.holder.setCallToActionView(nativeAdItemHolder.button);
        // Called after every asset view is registered, so the ad view has them all when the ad is
        // attached.
        nativeAdItemHolder.holder.setNativeAd(rGenericAd);
    }

    @Override
    public int getItemCount() {
        // One card per ad; an empty list shows no cards.
        return nativeAds.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds a card's ad view and its asset views, looked up once when the card is created.
     */
    class NativeAdItemHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView holder;
        TextView title;
        TextView body;
        ImageView icon;
        TextView social;
        TextView button;

        public NativeAdItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.adIcon);
            button = (TextView) view.findViewById(R.id.adButton);
            social = (TextView) view.findViewById(R.id.adSocial);
            body = (TextView) view.findViewById(R.id.adBody);
            title = (TextView) view.findViewById(R.id.adTitle);
            holder = (UnifiedNativeAdView) view.findViewById(R.id.adHolder);
        }
    }
}
