/*
 * Looks up each view of an EPG listing-grid row by its resource id under the given root view and
 * assigns it, cast to its widget type, to the matching public field of the holder.
 * Utils.findRequiredView fails when an id is absent and Utils.castView fails when the view has
 * another type, and both name the field in their message.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class ListingGridRecyclerViewAdapter$ListingGridHolder_ViewBinding implements Unbinder {
  /**
   * All six lookups run here, so every field of owner is set before the constructor returns. The
   * binding keeps no reference to owner or source.
   */
  public ListingGridRecyclerViewAdapter$ListingGridHolder_ViewBinding(ListingGridRecyclerViewAdapter.ListingGridHolder owner,
      View source) {
    owner.layoutEpgListingElements = Utils.castView(Utils
        .findRequiredView(source, R.id.layout_epg_listing_elements, "field 'layoutEpgListingElements'"), R.id.layout_epg_listing_elements, "field 'layoutEpgListingElements'", LinearLayout.class);
    owner.recyclerEpgListingElements = Utils.castView(Utils
        .findRequiredView(source, R.id.recycler_epg_listing_elements, "field 'recyclerEpgListingElements'"), R.id.recycler_epg_listing_elements, "field 'recyclerEpgListingElements'", RecyclerView.class);
    owner.listingLayout = Utils.castView(Utils
        .findRequiredView(source, R.id.item_epg_listing_layout, "field 'listingLayout'"), R.id.item_epg_listing_layout, "field 'listingLayout'", LinearLayout.class);
    owner.titleFloating = Utils.castView(Utils
        .findRequiredView(source, R.id.item_epg_listing_title, "field 'titleFloating'"), R.id.item_epg_listing_title, "field 'titleFloating'", TextView.class);
    owner.subtitleFloating = Utils.castView(Utils
        .findRequiredView(source, R.id.item_epg_listing_subtitle, "field 'subtitleFloating'"), R.id.item_epg_listing_subtitle, "field 'subtitleFloating'", TextView.class);
    owner.channelName = Utils.castView(Utils
        .findRequiredView(source, R.id.item_epg_listing_channel_name, "field 'channelName'"), R.id.item_epg_listing_channel_name, "field 'channelName'", TextView.class);
  }

  /**
   * Empty, so the holder's fields keep their views after unbinding.
   */
  public void unbind() {
  }
}
