/*
 * Lists a channel's programme listings as rows showing title, description and start hour in the
 * device's time zone. Tapping a row passes channel and the listing's index within
 * channel.getListings() to callback, so that index can differ from the row position when listings
 * holds only part of them. callback and channel start null and must both be set before any row is
 * tapped.
 */
package com.braveno.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;

import callbacks.EpgListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LiveChannelListingRecyclerViewAdapter
        extends RecyclerView.Adapter {

    public final List<Listing> listings;
    public EpgListener callback = null;
    public Channel channel = null;

    /**
     * context is not stored, since rows inflate from the parent's context. The passed list itself
     * is kept, so later changes to it show up after a notify call.
     */
    public LiveChannelListingRecyclerViewAdapter(Context context, List<Listing> listings) {
        this.listings = listings;
        SparseArray<Date> dates = new SparseArray<>();
        Date now = Calendar.getInstance().getTime();
    }

    @Override
    public int getItemCount() {
        return listings.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel_listing, parent, false);
        return new ListingHolder(view);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListingHolder listingHolder = (ListingHolder) holder;
        listingHolder.textViewListingTitle.setText(listings.get(position).getProgram().getTitle());
        listingHolder.textViewListingDescription.setText(listings.get(position).getProgram().getDescription());
        // A tap on the row opens that listing's program details.
        listingHolder.itemView.setOnClickListener(v -> callback.onListingSelected(channel, channel.getListings().indexOf(listings.get(listingHolder.getAdapterPosition()))));

        // HH is the hour in 24-hour format (0-23)
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // The start date is read as UTC, and the literal Z in the pattern is only matched, not
            // taken as a zone.
            Date d = format.parse(listings.get(position).getStartDate());

            // Uses a twelve-hour clock with AM/PM in the device's default zone; for example, a
            // start of 18:05 UTC shows as 06:05 PM when that zone is UTC.
            SimpleDateFormat targetFormat = new SimpleDateFormat("hh:mm a",Locale.ROOT);
            targetFormat.setTimeZone(TimeZone.getDefault());

            String formattedDate = targetFormat.format(d);
            listingHolder.textViewListingHour.setText(formattedDate.toUpperCase());
        } catch (ParseException e) {
            e.printStackTrace();
            // Cleared so that a recycled row does not keep the previous listing's hour.
            listingHolder.textViewListingHour.setText("");
        }
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ListingHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_live_channel_listing_title) public TextView textViewListingTitle;
        @BindView(R.id.item_live_channel_listing_hour)  public TextView textViewListingHour;
        @BindView(R.id.item_live_channel_listing_description) public TextView textViewListingDescription;
        public ListingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
