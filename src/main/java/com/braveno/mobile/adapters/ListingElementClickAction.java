/*
 * Handles a tap on an EPG listing row. When the row has a title, it saves the channel logo bitmap
 * currently on screen through ImageUtils. It then reports the adapter's channel and the index of
 * the tapped listing to the adapter's listener.
 */
package com.braveno.mobile.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.braveno.blimcore.utils.ImageUtils;

import java.io.IOException;

import callbacks.ImageViewProvider;

public class ListingElementClickAction implements rx.functions.Action1<Void> {
    public final ListingElementRecyclerViewAdapter adapter;
    public final ListingElementRecyclerViewAdapter.ListingElementHolder holder;

    public ListingElementClickAction(ListingElementRecyclerViewAdapter adapter, ListingElementRecyclerViewAdapter.ListingElementHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void call(Void unused) {
        // A row with an empty title is ignored completely: no logo is saved and the listener is
        // not called.
        if (!holder.itemEpgListingTitle.getText().toString().equalsIgnoreCase("")) {
            ImageViewProvider channelHolder = adapter.channelHolder;

            if (channelHolder != null) {
                ImageView channelLogoImage = channelHolder.getImageView();

                if (channelLogoImage != null) {
                    try {
                        // Enabling the drawing cache lets getDrawingCache build a bitmap of the
                        // logo as displayed. The cache is switched off again after the save call.
                        channelLogoImage.setDrawingCacheEnabled(true);
                        // save the channel logo bitmap
                        ImageUtils.saveAssetBitmap(adapter.context, Bitmap.createBitmap(channelLogoImage.getDrawingCache()));
                        channelLogoImage.setDrawingCacheEnabled(false);
                    } catch (IOException e) {
                        // A failed save is only logged, and the listing lookup below still runs.
                        e.printStackTrace();
                    }
                }
            }

            // Find the clicked listing by identity
            for (int i = 0; i < adapter.channel.getListings().size(); i++) {
                // Matching is by reference, so the listener fires only for the exact object the
                // holder was bound with, at its first index. If no listing matches, nothing
                // happens.
                if (adapter.channel.getListings().get(i) == holder.listing) {
                    adapter.listener.onChannelTapped(adapter.channel, i);
                    return;
                }
            }
        }
    }
}
