/*
 * Finds the title, hour and description views of a live-channel listing row under the given root
 * by resource id, then assigns each, cast to TextView, to the holder's matching field. A missing
 * id or a wrong view type fails with a message naming the field.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class LiveChannelListingRecyclerViewAdapter$ListingHolder_ViewBinding implements Unbinder {
  /**
   * owner is fully bound when this returns, and unbind leaves its fields set.
   */
  public LiveChannelListingRecyclerViewAdapter$ListingHolder_ViewBinding(LiveChannelListingRecyclerViewAdapter.ListingHolder owner,
      View source) {
    owner.textViewListingTitle = Utils.castView(Utils
        .findRequiredView(source, R.id.item_live_channel_listing_title, "field 'textViewListingTitle'"), R.id.item_live_channel_listing_title, "field 'textViewListingTitle'", TextView.class);
    owner.textViewListingHour = Utils.castView(Utils
        .findRequiredView(source, R.id.item_live_channel_listing_hour, "field 'textViewListingHour'"), R.id.item_live_channel_listing_hour, "field 'textViewListingHour'", TextView.class);
    owner.textViewListingDescription = Utils.castView(Utils
        .findRequiredView(source, R.id.item_live_channel_listing_description, "field 'textViewListingDescription'"), R.id.item_live_channel_listing_description, "field 'textViewListingDescription'", TextView.class);
  }

  public void unbind() {
  }
}
