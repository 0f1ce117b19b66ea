/*
 * Assigns the twenty view fields of an EpgListingLiveFragment from its inflated layout. These
 * cover the app bar and collapsing toolbar, a scroll view, the listings RecyclerView, player
 * layouts and image, channel and current-program views, and an action bar with a title and close
 * button. All lookups but two go through findRequiredView. The player container and right panel
 * use findViewById, so the required-view check does not cover them.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.Utils;

public class EpgListingLiveFragment_ViewBinding implements Unbinder {
    /**
     * Fields are set in source order, and the first required lookup that fails stops the
     * constructor, leaving the later fields unset.
     */
    public EpgListingLiveFragment_ViewBinding(EpgListingLiveFragment target, View source) {
        // The app bar and collapsing toolbar are Material components classes, so the layout must
        // use those classes under these ids.
        target.appBarLayout = Utils.castView(Utils.findRequiredView(source,R.id.item_epg_live_channel_app_bar,
                "field 'appBarLayout'"), R.id.item_epg_live_channel_app_bar, "field 'appBarLayout'",
                AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_collapsing_toolbar,
                "field 'collapsingToolbarLayout'"), R.id.item_epg_live_channel_collapsing_toolbar, "field" +
                " 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        // The scroll view must be the androidx NestedScrollView, not the platform ScrollView, for
        // the cast to succeed.
        target.nestedScrollView = Utils.castView(Utils.findRequiredView(source, R.id
                        .item_epg_live_channel_scroll_view, "field 'nestedScrollView'"),
                R.id.item_epg_live_channel_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
        // The listings are bound to a RecyclerView; other widget types under this id fail the
        // cast.
        target.recyclerViewListings = Utils.castView(Utils.findRequiredView(source, R.id.recycler_live_listings,
                "field 'recyclerViewListings'"), R.id.recycler_live_listings, "field " +
                        "'recyclerViewListings'", RecyclerView.class);
        // The player layout and the two panels that follow are all cast to LinearLayout.
        target.layoutPlayer = Utils.castView(Utils.findRequiredView(source, R.id
                .layout_fragment_epg_live_player, "field 'layoutPlayer'"), R.id
                .layout_fragment_epg_live_player, "field 'layoutPlayer'", LinearLayout.class);
        // This lookup and the next use findViewById, so a layout without the player container or
        // the right panel is not rejected at this step.
        target.layoutMainContainer = Utils.castView(source.findViewById(R.id
                .layout_fragment_epg_live_player_container), R.id
                .layout_fragment_epg_live_player_container, "field 'layoutMainContainer'", LinearLayout.class);
        target.layoutRightPanel = Utils.castView(source.findViewById(R.id
                .layout_fragment_epg_live_player_right), R.id
                .layout_fragment_epg_live_player_right, "field 'layoutRightPanel'", LinearLayout.class);
        // layout_fragment_live_player_image and layout_fragment_live_player_corners are the same
        // ids that LiveFragment_ViewBinding looks up, with the same types.
        target.layoutPlayerImage = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_fragment_live_player_image, "field 'layoutPlayerImage'"),
                R.id.layout_fragment_live_player_image, "field 'layoutPlayerImage'", ImageView.class);
        // playerCorners is stored as a plain View, so no cast is made and any widget type is
        // allowed under that id.
        target.playerCorners = Utils.findRequiredView(source, R.id
                .layout_fragment_live_player_corners, "field 'playerCorners'");
        // The top container is cast to RelativeLayout, while the bottom container that follows is
        // cast to LinearLayout.
        target.linearLayoutTopContainer = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_top_container,
                "field 'linearLayoutTopContainer'"), R.id.item_epg_live_channel_top_container, "field " +
                "'linearLayoutTopContainer'", RelativeLayout.class);
        target.linearLayoutBottomContainer = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_bottom_container,
                "field 'linearLayoutBottomContainer'"), R.id.item_epg_live_channel_bottom_container, "field "
                + "'linearLayoutBottomContainer'", LinearLayout.class);
        // The channel title and image, and then the current program's title and description, are
        // separate required ids.
        target.textViewChannelTitle = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_title,
                "field 'textViewChannelTitle'"), R.id.item_epg_live_channel_title, "field " +
                "'textViewChannelTitle'", TextView.class);
        target.imageViewChannelImage = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_image,
                "field 'imageViewChannelImage'"), R.id.item_epg_live_channel_image, "field " +
                "'imageViewChannelImage'", ImageView.class);
        target.textViewProgramTitle = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_current_program_title,
                "field 'textViewProgramTitle'"), R.id.item_epg_live_current_program_title, "field " +
                "'textViewProgramTitle'", TextView.class);
        target.textViewProgramDescription = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_current_program_description,
                "field 'textViewProgramDescription'"), R.id.item_epg_live_current_program_description, "field "
                + "'textViewProgramDescription'", TextView.class);
        // The outer channel item is a FrameLayout. It is distinct from linearLayoutMainContainer,
        // which is bound last from item_epg_live_channel_container.
        target.epgLiveChannelMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel,
                "field 'epgLiveChannelMainContainer'"), R.id.item_epg_live_channel, "field " +
                "'epgLiveChannelMainContainer'", FrameLayout.class);
        // action_bar_channel_listing and its title and close ids are also bound by
        // EpgProgramDetailsFragment_ViewBinding, with the same widget types.
        target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id.action_bar_channel_listing,
                "field 'actionBar'"), R.id.action_bar_channel_listing, "field 'actionBar'", RelativeLayout
                .class);
        target.actionBarTitle = Utils.castView(Utils.findRequiredView(source, R.id
                        .text_action_bar_channel_listing_title, "field 'actionBarTitle'"),
                R.id.text_action_bar_channel_listing_title, "field 'actionBarTitle'", TextView.class);
        // The close control must be an ImageButton here; a plain ImageView under this id would
        // fail the cast.
        target.actionBarClose = Utils.castView(Utils.findRequiredView(source, R.id.button_action_bar_channel_listing_close,
                "field 'actionBarClose'"), R.id.button_action_bar_channel_listing_close, "field " +
                "'actionBarClose'", ImageButton.class);
        target.linearLayoutMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_live_channel_container,
                "field 'linearLayoutMainContainer'"), R.id.item_epg_live_channel_container, "field " +
                "'linearLayoutMainContainer'", LinearLayout.class);
    }

    /**
     * unbind does nothing, so the twenty fields keep their views after it is called.
     */
    @Override
    public void unbind() {

    }
}
