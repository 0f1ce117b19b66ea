/*
 * Binds the four views of an EPG listing cell to the holder's fields: the outer layout, the inner
 * text layout, and the title and subtitle text views. Each is found by id in the cell view and
 * cast to its type, and a missing or mistyped view fails when the binding is built.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public class ListingElementRecyclerViewAdapter$ListingElementHolder_ViewBinding implements Unbinder {
    public ListingElementRecyclerViewAdapter$ListingElementHolder_ViewBinding(ListingElementRecyclerViewAdapter.ListingElementHolder listingElementHolder, View view) {
        listingElementHolder.itemEpgListingLayout = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_listing_layout, "field 'itemEpgListingLayout'"), R.id.item_epg_listing_layout, "field 'itemEpgListingLayout'", LinearLayout.class);
        listingElementHolder.itemEpgListingTextLayout = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_listing_text_layout, "field 'itemEpgListingTextLayout'"), R.id.item_epg_listing_text_layout, "field 'itemEpgListingTextLayout'", LinearLayout.class);
        listingElementHolder.itemEpgListingTitle = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_listing_title, "field 'itemEpgListingTitle'"), R.id.item_epg_listing_title, "field 'itemEpgListingTitle'", TextView.class);
        listingElementHolder.itemEpgListingSubtitle = Utils.castView(Utils.findRequiredView(view, R.id.item_epg_listing_subtitle, "field 'itemEpgListingSubtitle'"), R.id.item_epg_listing_subtitle, "field 'itemEpgListingSubtitle'", TextView.class);
    }

    /**
     * Releases nothing, so the holder keeps all four view references.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
