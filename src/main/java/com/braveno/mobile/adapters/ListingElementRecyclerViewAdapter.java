/*
 * Lays out one channel's program listings as a row of cells whose widths follow each program's
 * time from the given date onward. It also keeps a program's title readable while its cell is
 * scrolled partly off the left edge. onBindViewHolder sizes each cell and sets its title;
 * onViewAttachedToWindow registers a scroll listener and a click action per holder, and
 * onViewDetachedFromWindow removes that listener again through the scrollListeners map. When a
 * cell's left edge goes negative, the title is either shown in the grid holder's shared floating
 * title or pushed right by padding inside the cell, and cells whose title matches isBlimTv are
 * kept hidden.
 */
package com.braveno.mobile.adapters;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.EpgCallback;
import callbacks.ImageViewProvider;

import com.braveno.R;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Program;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ListingElementRecyclerViewAdapter extends RecyclerView.Adapter {

    public final ListingGridRecyclerViewAdapter.ListingGridHolder gridHolder;
    public final ImageViewProvider channelHolder;
    public final Channel channel;
    public final EpgCallback listener;
    /**
     * Minutes covered by one timebar width; every cell width is scaled by it.
     */
    public final int timeSpanMinutes;
    public final Context context;
    public Date date;
    /**
     * Default left padding of a cell's text, read once from a dimension resource.
     */
    public int leftMargin;

    /**
     * One listener per attached holder, so detach can remove exactly the instance added on attach.
     */
    public HashMap<ListingElementHolder, FloatingTitleListener> scrollListeners;

    public ListingElementRecyclerViewAdapter(Context context, Channel channel, Date date, int timeSpanMinutes, ListingGridRecyclerViewAdapter.ListingGridHolder gridHolder, ImageViewProvider channelHolder, EpgCallback listener) {
        this.scrollListeners = new HashMap<>();
        this.context = context;
        this.channel = channel;
        this.date = date;
        this.timeSpanMinutes = timeSpanMinutes;
        this.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_epg_listing_left);
        this.gridHolder = gridHolder;
        this.channelHolder = channelHolder;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_listing_element, parent, false);
        return new ListingElementHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListingElementHolder elementHolder = (ListingElementHolder) holder;
        Listing item = channel.getListings().get(position);
        Program program = item.getProgram();

        // Timestamps are read as UTC with a literal Z; a date in any other shape throws
        // ParseException and the cell is left unsized.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // Formatting and reparsing date drops its milliseconds; a listing that began earlier
            // is clipped to that moment by taking the later of the two starts.
            String dateString = iso8601Format.format(date);
            long dateDay = iso8601Format.parse(dateString).getTime();
            long startTime = iso8601Format.parse(item.getStartDate()).getTime();
            long dayStartTime = Math.max(startTime, dateDay);
            long endTime = iso8601Format.parse(item.getEndDate()).getTime();
            // Duration runs from the clipped start to the end; a program from 09:30 to 11:00 with
            // date at 10:00 counts 60 minutes.
            long duration = endTime - dayStartTime;

            if (context != null) {
                // Width per millisecond is the timebar width over the span in milliseconds; a 300
                // px timebar for 30 minutes gives 300 / 1,800,000, so a 60-minute program gets 600
                // px.
                double widthPerMillisecond = context.getResources().getDimension(R.dimen.item_epg_timebar_width) / (timeSpanMinutes * 60 * 1000);
                ViewGroup.LayoutParams params = elementHolder.itemEpgListingLayout.getLayoutParams();
                params.width = (int) (duration * widthPerMillisecond);

                elementHolder.itemEpgListingLayout.setLayoutParams(params);

                String title = "";

                if (program != null) {

                    // The parent show's title is preferred over the program's own; if both are
                    // null the title stays empty.
                    if (program.getParentShow() != null && program.getParentShow().getTitle() != null) {
                        title = program.getParentShow().getTitle();
                    } else if (program.getTitle() != null) {
                        title = program.getTitle();
                    }

                    elementHolder.itemEpgListingTitle.setText(title);

                    //se compara el titulo con vacio, y si es así se oculta el recuadro de titulo
                    if (program.getTitle().equalsIgnoreCase("")) {
                        // INVISIBLE rather than GONE keeps the cell's width in the row, so later
                        // cells stay aligned in time.
                        elementHolder.itemEpgListingLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // A non-empty title that does not match isBlimTv makes the cell visible
                        // again, undoing INVISIBLE left on a recycled row.
                        if (!isBlimTv(elementHolder.itemEpgListingTitle.getText().toString()))
                            elementHolder.itemEpgListingLayout.setVisibility(View.VISIBLE);

                        long currentDate = Calendar.getInstance().getTimeInMillis();
                        if (currentDate >= dayStartTime && currentDate <= endTime) {
                            isBlimTv(elementHolder.itemEpgListingTitle.getText().toString());
                        }
                    }

                    // Holders whose program is null keep whatever listing they held before.
                    elementHolder.listing = item;

                    //se verifica si el titulo es "blim tv", si es así se oculta este recuadro
                    if (isBlimTv(title))
                        elementHolder.itemEpgListingLayout.setVisibility(View.INVISIBLE);
                }
            }
        } catch (ParseException e) {
            // A parse failure leaves the cell's width, title and visibility as they were.
            e.printStackTrace();
        }
    }

    //se verifica si el texto es "blim tv"
    public final boolean isBlimTv(String text) {
        // The match ignores case, and a null text gives false.
        boolean result = false;

        if ("blim tv".equalsIgnoreCase(text)) {
            result = true;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return channel.getListings().size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ListingElementHolder elementHolder = (ListingElementHolder) holder;
        // Padding is reset on attach because a recycled holder may still carry padding from an
        // earlier scroll.
        elementHolder.setTextPaddingLeft(leftMargin);

        FloatingTitleListener scrollListener = new FloatingTitleListener(elementHolder);
        scrollListeners.put(elementHolder, scrollListener);
        elementHolder.itemEpgListingLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // Clicks on the cell go to a ListingElementClickAction built from this adapter and holder.
        RxView.clicks(elementHolder.itemEpgListingLayout)
                .subscribe(new ListingElementClickAction(this, elementHolder));

        // Scrolling one pixel and back leaves the content where it was while registering a scroll
        // change for the listener added above.
        elementHolder.itemEpgListingLayout.scrollBy(1, 0);
        elementHolder.itemEpgListingLayout.scrollBy(-1, 0);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ListingElementHolder elementHolder = (ListingElementHolder) holder;
        // Removing by holder returns the same instance that was added, which
        // removeOnScrollChangedListener needs to find it.
        FloatingTitleListener scrollListener = scrollListeners.remove(elementHolder);
        elementHolder.itemEpgListingLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    public class FloatingTitleListener implements ViewTreeObserver.OnScrollChangedListener {
        public Runnable updateTask = null;
        public Thread updateThread = null;

        public FloatingTitleListener(ListingElementHolder elementHolder) {
            super();

            updateTask = new Runnable() {
                @Override
                public void run() {
                    // Cells with an empty title are skipped entirely.
                    if (!elementHolder.itemEpgListingTitle.getText().toString().equalsIgnoreCase("")) {
                        //se verifica si tiene algo de scroll hacia la derecha
                        int scrollX = elementHolder.itemEpgListingLayout.getLeft();

                        if (scrollX < 0) {
                            // Padding grows by the hidden part: leftMargin 16 and left -100 give
                            // 116.
                            int contentPadding = leftMargin - scrollX;

                            // Room left is text layout width minus title width, new padding and a
                            // trailing margin: 400 - 150 - 116 - 16 = 118, which takes the
                            // floating-title branch.
                            int availableTextPadding = ( elementHolder.itemEpgListingTextLayout.getWidth() - elementHolder.itemEpgListingTitle.getWidth() - contentPadding ) - leftMargin;

                            if (availableTextPadding > 0) {
                                //El titulo aparecera en la barra de datos del canal y no se necesita ellipsis
                                elementHolder.setTextPaddingLeft(contentPadding);
                                String title = elementHolder.itemEpgListingTitle.getText().toString();
                                int subtitleVisibility = elementHolder.itemEpgListingSubtitle.getVisibility();
                                gridHolder.titleFloating.setText(title);
                                gridHolder.subtitleFloating.setVisibility(subtitleVisibility);

                                //se verifica si en este recuadro (titulo fijo) tiene el titulo "blim tv" para ser ocultado
                                if(gridHolder.titleFloating != null && !isBlimTv(gridHolder.titleFloating.getText().toString()))
                                    gridHolder.listingLayout.setVisibility(View.VISIBLE);

                                // The cell's own text is hidden while the grid's floating title
                                // carries it.
                                elementHolder.itemEpgListingTextLayout.setVisibility(View.INVISIBLE);
                            } else {
                                // With no room left, a title not ellipsized on its first line is
                                // pushed to contentPadding + availableTextPadding, such as 116 +
                                // (-30) = 86. A null layout or an ellipsized title keeps the old
                                // padding.
                                if (elementHolder.itemEpgListingTitle.getLayout() != null && elementHolder.itemEpgListingTitle.getLayout().getEllipsisCount(0) == 0) {
                                    elementHolder.setTextPaddingLeft(contentPadding + availableTextPadding);

                                    //se verifica si en este recuadro tiene el titulo "blim tv" para ser ocultado
                                    if(elementHolder.itemEpgListingTitle != null && !isBlimTv(elementHolder.itemEpgListingTitle.getText().toString()))
                                        elementHolder.itemEpgListingTextLayout.setVisibility(View.VISIBLE);
                                    // The floating title is hidden whenever the cell shows its own
                                    // text again.
                                    gridHolder.listingLayout.setVisibility(View.INVISIBLE);
                                } else {
                                    //se verifica si en este recuadro tiene el titulo "blim tv" para ser ocultado
                                    if(elementHolder.itemEpgListingTitle != null && !isBlimTv(elementHolder.itemEpgListingTitle.getText().toString()))
                                        elementHolder.itemEpgListingTextLayout.setVisibility(View.VISIBLE);

                                    gridHolder.listingLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // With the cell's left edge in view, padding returns to the default
                            // margin.
                            elementHolder.setTextPaddingLeft(leftMargin);

                            //se verifica si en este recuadro tiene el titulo "blim tv" para ser ocultado
                            if(elementHolder.itemEpgListingTitle != null && !isBlimTv(elementHolder.itemEpgListingTitle.getText().toString()))
                                elementHolder.itemEpgListingTextLayout.setVisibility(View.VISIBLE);

                            // Only the row's first cell clears the floating title, once the start
                            // of the row is back in view.
                            if (elementHolder.getAdapterPosition() == 0) {
                                int subtitleVisibility = elementHolder.itemEpgListingSubtitle.getVisibility();
                                gridHolder.titleFloating.setText("");
                                gridHolder.subtitleFloating.setVisibility(subtitleVisibility);
                            }
                        }
                    }
                }
            };

            updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTask.run();
                }
            });
            updateThread.setPriority(10);
        }

        @Override
        public void onScrollChanged() {
            // Calling run() instead of start() executes updateTask on the thread that dispatches
            // the scroll change.
            updateThread.run();
        }
    }

    /**
     * Holder for one listing cell; listing is set in onBindViewHolder when the program is
     * non-null.
     */
    public class ListingElementHolder extends RecyclerView.ViewHolder {
        public Listing listing;

        @BindView(R.id.item_epg_listing_layout)
        public LinearLayout itemEpgListingLayout;

        @BindView(R.id.item_epg_listing_text_layout)
        public LinearLayout itemEpgListingTextLayout;

        @BindView(R.id.item_epg_listing_title)
        public TextView itemEpgListingTitle;

        @BindView(R.id.item_epg_listing_subtitle)
        public TextView itemEpgListingSubtitle;

        public ListingElementHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Only the left padding changes; top, right and bottom are kept from the current layout.
         */
        public void setTextPaddingLeft(int padding) {
            itemEpgListingTextLayout.setPadding(padding,
                    itemEpgListingTextLayout.getPaddingTop(),
                    itemEpgListingTextLayout.getPaddingRight(),
                    itemEpgListingTextLayout.getPaddingBottom());
        }
    }
}
