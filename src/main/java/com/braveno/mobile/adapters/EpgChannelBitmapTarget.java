/*
 * Takes a bitmap delivered by a Glide request, crops it with AppHelper.cropBitmap, and loads the
 * cropped bitmap into the channel holder's image view through a second Glide request. It then adds
 * that holder to the adapter's holderList.
 */
package com.braveno.mobile.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.core.AppHelper;

public class EpgChannelBitmapTarget extends com.bumptech.glide.request.target.CustomTarget {
    public final EpgChannelRecyclerViewAdapter adapter;
    public final EpgChannelRecyclerViewAdapter.ChannelHolder holder;

    /**
     * Nothing to release here, because the target keeps no reference to the delivered resource.
     */
    @Override public void onLoadCleared(Drawable placeholder) { }

    public EpgChannelBitmapTarget(EpgChannelRecyclerViewAdapter adapter, EpgChannelRecyclerViewAdapter.ChannelHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        // The raw resource is cast to Bitmap, so the request that feeds this target must decode
        // bitmaps.
        Bitmap overlay = AppHelper.cropBitmap((Bitmap) resource);

        // When the adapter has no context, the image is not shown and the holder is not added to
        // holderList.
        if (adapter.context != null) {
            com.bumptech.glide.Glide.with(adapter.context).load(overlay).apply(new com.bumptech.glide.request.RequestOptions().placeholder(android.R.color.transparent).fitCenter()).into(holder.imageView);
            adapter.holderList.add(holder);
        }
    }
}
