/*
 * Assigns twelve view fields of a LiveFragment from its inflated layout. These cover a progress
 * bar, the channels RecyclerView, the error view, the player layout, image and corners, the
 * channel container, a header, the ad slot, and a title, description and scroll view. The first
 * nine use findRequiredView. The last three use findViewById, so they may be absent from the
 * layout.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.common.ads.AdImageView;

import butterknife.internal.Utils;

public class LiveFragment_ViewBinding implements Unbinder {
    /**
     * Lookups run in source order, and the first required one that fails stops the constructor,
     * leaving the later fields unset.
     */
    public LiveFragment_ViewBinding(LiveFragment target, View source) {
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_live,
                        "field 'progressBar'"),
                R.id.progress_bar_live, "field 'progressBar'", ProgressBar.class);
        target.recyclerViewChannels = Utils.castView(Utils.findRequiredView(source, R.id.recycler_live_channels,
                        "field 'recyclerViewChannels'"),
                R.id.recycler_live_channels, "field 'recyclerViewChannels'", RecyclerView.class);
        target.errorView = Utils.castView(Utils.findRequiredView(source, R.id.layout_general_error,
                        "field 'errorView'"),
                R.id.layout_general_error, "field 'errorView'", LinearLayout.class);
        target.layoutPlayer = Utils.castView(Utils.findRequiredView(source, R.id.layout_fragment_live_player,
                        "field 'layoutPlayer'"),
                R.id.layout_fragment_live_player, "field 'layoutPlayer'", LinearLayout.class);
        target.layoutPlayerImage = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_fragment_live_player_image, "field 'layoutPlayerImage'"),
                R.id.layout_fragment_live_player_image, "field 'layoutPlayerImage'",
                ImageView.class);
        // The channel container is an androidx NestedScrollView, while scrollViewLeft below is the
        // platform ScrollView; the two casts are not interchangeable.
        target.layoutContainerChannel = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_container_live_channel,
                "field 'layoutContainerChannel'"), R.id.layout_container_live_channel,
                "field 'layoutContainerChannel'", NestedScrollView.class);
        target.viewHeader = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_fragment_live_header, "field 'viewHeader'"),
                R.id.layout_fragment_live_header, "field 'viewHeader'", LinearLayout.class);
        // playerCorners is stored as a plain View, so no cast is made for it.
        target.playerCorners = Utils.findRequiredView(source, R.id
                .layout_fragment_live_player_corners, "field 'playerCorners'");
        // The ad slot must be an AdImageView or a subclass, as in EpgFragment_ViewBinding.
        target.liveTvAdContainer = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_fragment_live_ad_container, "field 'liveTvAdContainer'"),
                R.id.layout_fragment_live_ad_container,
                "field 'liveTvAdContainer'", AdImageView.class);
        // The title, the description and the left scroll view are looked up with findViewById, so
        // a layout without them is not rejected by the binding.
        target.textViewLiveTitle = Utils.castView(source.findViewById(R.id
                        .text_view_live_title), R.id.text_view_live_title,
                "field 'textViewLiveTitle'",
                TextView.class);
        target.textViewLiveDescription = Utils.castView(source.findViewById(R.id
                        .text_view_live_description),
                R.id.text_view_live_description, "field 'textViewLiveDescription'",
                TextView.class);
        target.scrollViewLeft = Utils.castView(source.findViewById(R.id
                        .scroll_view_live),
                R.id.scroll_view_live, "field 'scrollViewLeft'", ScrollView.class);
    }

    /**
     * unbind does nothing, so all twelve fields keep their views after it is called.
     */
    @Override
    public void unbind() {

    }
}
