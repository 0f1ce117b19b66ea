/*
 * Binds the channel logo and lock images of an EPG channel row to the holder's fields. Each is
 * found by id in the row view and cast to ImageView, and a missing or mistyped view fails at
 * construction.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public class EpgChannelRecyclerViewAdapter$ChannelHolder_ViewBinding implements Unbinder {
    public EpgChannelRecyclerViewAdapter$ChannelHolder_ViewBinding(EpgChannelRecyclerViewAdapter.ChannelHolder channelHolder, View view) {
        channelHolder.imageView = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_channel, "field 'imageView'"), R.id.item_epg_channel, "field 'imageView'", ImageView.class);
        channelHolder.imageViewLock = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_channel_lock, "field 'imageViewLock'"), R.id.item_epg_channel_lock, "field 'imageViewLock'", ImageView.class);
    }

    /**
     * Releases nothing; the holder keeps both image references.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
