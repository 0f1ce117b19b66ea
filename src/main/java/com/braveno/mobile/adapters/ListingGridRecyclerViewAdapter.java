/*
 * Shows an EPG grid with one row per channel. Each row holds a horizontal RecyclerView, and that
 * RecyclerView's own ListingElementRecyclerViewAdapter lays out the channel's listings using the
 * shared start time and pixels-per-minute scale. Every bound row holder is appended to holders.
 * extendListings, refreshAllElements and clickElementAt reach the inner lists through that list,
 * and the first two treat holders.get(i) as the row of channel i. Taps arriving as an x coordinate
 * become clicks on the inner element under that point.
 */
package com.braveno.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Program;
import com.braveno.mobile.fragments.EpgFragment;
import com.braveno.mobile.views.WrapContentLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ListingGridRecyclerViewAdapter
        extends RecyclerView.Adapter {

    public final int pixelsPerMinute;
    public final EpgFragment.FloatingItemsManager listener;
    public Context context;
    public List<Channel> channels;
    /**
     * Indexed by channel position and may be shorter than channels, in which case the row gets a
     * null current program.
     */
    public List<callbacks.ImageViewProvider> currentPrograms;
    public Date startTime;
    /**
     * Gains one entry on every bind and is never cleared or trimmed in this class.
     */
    public List<ListingGridHolder> holders;
    public callbacks.EpgCallback elementListener;

    public ListingGridRecyclerViewAdapter(Context context, List<Channel> channels, List<callbacks.ImageViewProvider> currentPrograms,
                                          EpgFragment.FloatingItemsManager listener, Date startTime, int pixelsPerMinute,
                                          callbacks.EpgCallback elementListener) {
        this.context = context;
        this.channels = channels;
        this.currentPrograms = currentPrograms;
        this.listener = listener;
        this.startTime = startTime;
        this.pixelsPerMinute = pixelsPerMinute;
        this.holders = new ArrayList<>();
        this.elementListener = elementListener;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the root's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_listing_grid, parent, false);
        return new ListingGridHolder(view, context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListingGridHolder listingGridHolder = (ListingGridHolder) holder;
        callbacks.ImageViewProvider currentProgram = null;
        if (position < currentPrograms.size())
            currentProgram = currentPrograms.get(position);
        listingGridHolder.channelName.setText(channels.get(position).getTitle());
        // A fresh inner adapter is built on every bind, so a recycled row never keeps the previous
        // channel's listings.
        ListingElementRecyclerViewAdapter adapter = new ListingElementRecyclerViewAdapter(context,
                channels.get(position),
                startTime, pixelsPerMinute, (ListingGridHolder) holder, currentProgram, elementListener);
        listingGridHolder.recyclerEpgListingElements.setAdapter(adapter);
        holders.add(listingGridHolder);
    }

    /**
     * Appends to each channel a filler listing with an empty-title program, running from the end
     * of its current last listing to finalDate, then moves the grid start to startDate. Each
     * channel needs at least one listing, because the last one is read at previousSize - 1.
     */
    public void extendListings(Date startDate, Date finalDate) {
        // Writes finalDate as UTC with a literal Z; for example, 18:30 UTC gives a time part of
        // T18:30:00Z.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (int i = 0; i < channels.size(); i++) {
            List<Listing> listings = channels.get(i).getListings();
            int previousSize = listings.size();
            Listing listing = new Listing();
            listing.setStartDate(listings.get(previousSize - 1).getEndDate());
            listing.setEndDate(format.format(finalDate));
            Program program = new Program();
            program.setTitle("");
            listing.setProgram(program);
            listings.add(listing);

            // Inner adapters are notified only once rows exist. For example, with 5 listings
            // before the append, the filler sits at index 5 and notifyItemRangeInserted(5, 1) is
            // sent.
            if (holders.size() > 0) {
                ListingGridHolder holder = holders.get(i);
                int newSize = listings.size();
                holder.recyclerEpgListingElements.getAdapter().notifyItemRangeInserted(previousSize, newSize - previousSize);
                ((ListingElementRecyclerViewAdapter) holders.get(i).recyclerEpgListingElements.getAdapter()).date = startDate;
            }
        }

        // Set after the loop, so rows bound from now on build their inner adapters with startDate.
        this.startTime = startDate;
    }

    /**
     * Marks every listing of each channel as changed, one index at a time, but only for channels
     * whose index is below holders.size().
     */
    public void refreshAllElements() {
        for (int i = 0; i < channels.size(); i++) {
            List<Listing> listings = channels.get(i).getListings();
            for (int j = 0; j < listings.size(); j++) {
                if (i < holders.size()) {
                    holders.get(i).recyclerEpgListingElements.getAdapter().notifyItemRangeChanged(j, 1);
                }
            }
        }
    }

    /**
     * x must be a screen coordinate because it is compared with getLocationOnScreen. Only the
     * holder whose element layout is viewGroup is searched, and only among its currently laid-out
     * children.
     */
    public void clickElementAt(View viewGroup, float x) {
        int[] location = new int[]{0, 0};
        for (ListingGridHolder holder : holders) {
            if (holder.layoutEpgListingElements == viewGroup) {
                for (int i = 0; i < holder.recyclerEpgListingElements.getChildCount(); i++) {
                    View element = holder.recyclerEpgListingElements.getChildAt(i);
                    element.getLocationOnScreen(location);
                    // Both edges are inclusive: a child at 100 with width 200 matches any x from
                    // 100 to 300, so on a shared edge the earlier child wins.
                    if (location[0] <= x && location[0] + element.getWidth() >= x) {
                        Objects.requireNonNull((ListingElementRecyclerViewAdapter) holder.recyclerEpgListingElements.getAdapter());
                        // An exception from the click handler is printed, and the search still
                        // ends.
                        try {
                            element.callOnClick();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                }
                // No child lies under x, so the method stops without trying other holders.
                return;
            }
        }
    }

    public static class ListingGridHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_epg_listing_elements) public LinearLayout layoutEpgListingElements;
        @BindView(R.id.recycler_epg_listing_elements) public RecyclerView recyclerEpgListingElements;
        @BindView(R.id.item_epg_listing_layout) public LinearLayout listingLayout;
        @BindView(R.id.item_epg_listing_title) public TextView titleFloating;
        @BindView(R.id.item_epg_listing_subtitle) public TextView subtitleFloating;
        @BindView(R.id.item_epg_listing_channel_name) public TextView channelName;


        public ListingGridHolder(View itemView, Context context, EpgFragment.FloatingItemsManager floatingItemsManager) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(context,
                    RecyclerView.HORIZONTAL , false);
            recyclerEpgListingElements.setLayoutManager(layoutManager);
            floatingItemsManager.addGroup(recyclerEpgListingElements, true, true);
            // The floating title block starts transparent and INVISIBLE, so it still takes up its
            // space in the layout.
            listingLayout.setBackgroundColor(Color.TRANSPARENT);
            listingLayout.setVisibility(View.INVISIBLE);
        }
    }
}
