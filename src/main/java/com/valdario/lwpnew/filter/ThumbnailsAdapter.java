/*
 * Shows filter thumbnails in a RecyclerView and keeps track of one selected position. Each bind
 * draws the item's bitmap and marks the row selected when its position equals lastPosition. A tap
 * on a different thumbnail reports that thumbnail's filter and position through ThumbnailCallback.
 * The tap then stores the new position and rebinds every row so the old highlight clears.
 */
package com.valdario.lwpnew.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdario.lwpnew.R;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ThumbnailItem> dataSet;
    /**
     * Starts at 0, so the first thumbnail is shown as selected before any tap.
     */
    private int lastPosition;
    private ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    public static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailsViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(itemView);
    }

    private void setAnimation(View viewToAnimate, int position) {
        viewToAnimate.setAlpha(0);
        viewToAnimate.animate().alpha(1).setDuration(250).start();
        lastPosition = position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = dataSet.get(position);
        ThumbnailsViewHolder thumbnailsViewHolder = (ThumbnailsViewHolder) holder;
        thumbnailsViewHolder.thumbnail.setImageBitmap(thumbnailItem.image);
        thumbnailsViewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The selected state is set both ways because a recycled holder may still carry the flag
        // from an earlier row.
        if (position == lastPosition) {
            thumbnailsViewHolder.thumbnail.setSelected(true);
        } else {
            thumbnailsViewHolder.thumbnail.setSelected(false);
        }

        thumbnailsViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected thumbnail does nothing, so the callback fires only
                // when the choice changes.
                if (lastPosition != position) {
                    ThumbnailsAdapter.this.thumbnailCallback.onThumbnailClick(thumbnailItem.filter, position);
                    lastPosition = position;
                    // A full refresh rebinds every holder so that both the old row and the new row
                    // update their selected state.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
