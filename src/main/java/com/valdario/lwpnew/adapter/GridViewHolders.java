/*
 * Holds one grid cell's image and container views, and forwards a click on the whole cell to the
 * adapter's listener with the cell's index, but only when the set flag is true.
 */
package com.valdario.lwpnew.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdario.lwpnew.R;

public class GridViewHolders extends RecyclerView.ViewHolder {

    public ImageView bgImage;
    public RelativeLayout bgContainer;

    public GridViewHolders(View itemView) {
        super(itemView);
        bgImage = (ImageView) itemView.findViewById(R.id.bg_view);
        bgContainer = (RelativeLayout) itemView.findViewById(R.id.image_view);
    }

    /**
     * Each call installs a new click handler that replaces the old one, so a recycled cell reports
     * its current index.
     */
    public void bind(GridViewImageAdapter.OnItemClickListener listener, final int i, final boolean set) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (set) {
                    listener.onItemClick(i);
                }
            }
        });
    }
}
