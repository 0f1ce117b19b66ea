/*
 * Assigns the ten view fields of an EpgFragment from its inflated layout: three RecyclerViews, an
 * overlay, a mask, a progress bar, a floating-item container, the date selector container and
 * title, and an ad container. Every lookup uses findRequiredView, so each id must exist in the
 * layout.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.common.ads.AdImageView;

import butterknife.internal.Utils;

public class EpgFragment_ViewBinding implements Unbinder {
    public EpgFragment_ViewBinding(EpgFragment target, View source) {
        // Each lookup passes the id along with a description naming the field. Butter Knife puts
        // that description into its error message when the view is missing or castView finds
        // another type.
        target.recyclerViewChannels = Utils.castView(Utils.findRequiredView(source, R.id.recycler_epg_channels,
                "field 'recyclerViewChannels'"), R.id.recycler_epg_channels, "field 'recyclerViewChannels'",
                RecyclerView.class);
        target.recyclerViewListingGrid = Utils.castView(Utils.findRequiredView(source, R.id.recycler_epg_listing_grid,
                "field 'recyclerViewListingGrid'"), R.id.recycler_epg_listing_grid, "field " +
                        "'recyclerViewListingGrid'", RecyclerView.class);
        target.recyclerViewTimebar = Utils.castView(Utils.findRequiredView(source, R.id.recycler_epg_timebar,
                "field 'recyclerViewTimebar'"), R.id.recycler_epg_timebar, "field 'recyclerViewTimebar'",
                RecyclerView.class);
        // The overlay here and the mask below are stored as plain View with no cast, so any widget
        // type under those ids is accepted.
        target.viewOverlay = Utils.findRequiredView(source, R.id.view_epg_overlay, "field 'viewOverlay'");
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_epg,
                "field 'progressBar'"), R.id.progress_bar_epg, "field 'progressBar'", ProgressBar.class);
        target.layoutFloatingItems = Utils.castView(Utils.findRequiredView(source, R.id.layout_epg_floating_items,
                "field 'layoutFloatingItems'"), R.id.layout_epg_floating_items, "field 'layoutFloatingItems'",
                LinearLayout.class);
        target.viewMask = Utils.findRequiredView(source, R.id.view_epg_mask, "field 'viewMask'");
        target.selectorDateContainer = Utils.castView(Utils.findRequiredView(source, R.id.date_selector_container,
                "field 'selectorDateContainer'"), R.id.date_selector_container, "field 'selectorDateContainer'",
                RelativeLayout.class);
        target.textViewDateSelector = Utils.castView(Utils.findRequiredView(source, R.id.text_date_selector_title,
                "field 'textViewDateSelector'"), R.id.text_date_selector_title, "field 'textViewDateSelector'",
                TextView.class);
        // The ad slot must be an AdImageView or a subclass of it; a plain ImageView would fail the
        // cast.
        target.epgAdContainer = Utils.castView(Utils.findRequiredView(source, R.id
                        .layout_fragment_epg_ad_container, "field 'epgAdContainer'"),
                R.id.layout_fragment_epg_ad_container, "field 'epgAdContainer'", AdImageView.class);
    }

    /**
     * unbind does nothing, so all ten fields stay assigned after it is called.
     */
    @Override
    public void unbind() {

    }
}
