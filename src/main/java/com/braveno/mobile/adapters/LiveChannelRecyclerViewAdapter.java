/*
 * Binds a list of live TV channels to rows that show the logo, the channel title, the program
 * airing now with a progress bar, and an info or lock icon that depends on the user's tier.
 * Binding records each holder by position in holders, and the static selectedPosition marks the
 * highlighted row across adapter instances. selectChannel moves the highlight and saves a snapshot
 * of the selected logo as an asset bitmap. Through the LiveFragment callback it then switches the
 * stream and can fade that bitmap out over the maximized player. When the target row is not ready,
 * it scrolls toward the row and retries after a one-second Handler delay.
 */
package com.braveno.mobile.adapters;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks2.ChannelHolderPair;
import app.callbacks2.LiveChannelActionHandler;
import app.callbacks2.LiveChannelFocusHandler;
import app.callbacks2.LiveChannelSelectHandler;
import app.ads2.ChannelLogoTarget;
import app.callbacks3.ChannelSwipeAnimationListener;
import callbacks.ImageViewProvider;
import callbacks.LiveChannelListener;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Version;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Program;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class LiveChannelRecyclerViewAdapter extends RecyclerView.Adapter<LiveChannelRecyclerViewAdapter.ChannelHolder> {
    public final List<Channel> channels;
    public Context context;
    /**
     * Static, so every instance shares it and it survives recreating the adapter; the constructor
     * keeps the old value when given -1.
     */
    public static int selectedPosition = 0;
    public RecyclerView recyclerView;
    /**
     * Latest holder bound at each position. A recycled holder can sit under several keys, which is
     * why boundHolder checks the adapter position.
     */
    public SparseArray<ChannelHolder> holders;
    public LiveChannelListener callback = null;
    public AtomicBoolean canPlay = new AtomicBoolean(false);
    /**
     * Captured once in the constructor; progress bars are measured against this instant, not
     * against the bind time used to pick the listing.
     */
    public Date currentTime = null;
    /**
     * Keyed by getChannelKey, so the lookup depends on the title text already set on the holder.
     */
    public Map<String, Bitmap> logoCache = new HashMap<>();
    /**
     * Maps a position to the holder's adapter position seen at bind time; getItemId reads it.
     */
    public Map<Integer, Integer> itemIds = new HashMap<>();

    public LiveChannelRecyclerViewAdapter(Context context, List<Channel> channels, int selected, LiveChannelListener callback) {
        this.context = context;
        this.channels = channels;
        this.holders = new SparseArray<>();
        this.callback = callback;

        if (selected != -1) {
            selectedPosition = selected;
        }

        // Stable ids make RecyclerView call getItemId, which answers from itemIds.
        setHasStableIds(true);
        currentTime = Calendar.getInstance().getTime();
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions not yet bound have no entry and report NO_ID.
        if (itemIds.containsKey(position)) {
            return itemIds.get(position);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(ChannelHolder channelHolder, final int position) {
        String logo = null;
        boolean hasAccessToChannel = false;
        int currentListingIndex = -1;

        // Logo source is the first picture version with profile "h6"; a fallback is picked after
        // the progress bar is set.
        List<Version> versions = channels.get(position).getPicture().getVersions();
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).getProfile().equals("h6")) {
                logo = versions.get(i).getLink();
                break;
            }
        }

        // Access means the channel's privileges contain the user's current tier. It decides the
        // info or lock icon and is passed to each click handler.
        hasAccessToChannel = channels.get(position).getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(context));

        // current channel
        channelHolder.textViewChannelTitle.setText(channels.get(position).getTitle());

        // Picks the first listing whose program has a non-empty title and whose start and end,
        // parsed as UTC ISO timestamps, enclose now inclusively. A listing with an unparseable
        // date is logged and skipped.
        List<Listing> listings = channels.get(position).getListings();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < listings.size(); i++) {
            Listing listing = listings.get(i);
            try {
                if (listing != null) {
                    if (listing.getProgram() != null) {
                        if (listing.getProgram().getTitle() != null && !listing.getProgram().getTitle().isEmpty()) {
                            if (sdf.parse(listing.getEndDate()).getTime() >= now && sdf.parse(listing.getStartDate()).getTime() <= now) {
                                currentListingIndex = i;
                                break;
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With no current listing, a placeholder Listing and Program for this channel id stand in,
        // so the code below never reads a null listing or program.
        Listing currentListing = (currentListingIndex >= 0) ? channels.get(position).getListings().get(currentListingIndex) :
                new Listing("", "", "listing", channels.get(position).getId(),
                        new Program("Series", "blim tv", "program", channels.get(position).getId(), null, null, "blim tv", null), "");

        //current program
        String programTitle = "";
        // The parent show's title wins over the program's own title; if neither is present the
        // text stays empty.
        if (currentListing.getProgram().getParentShow() != null && currentListing.getProgram().getParentShow().getTitle() != null) {
            programTitle = currentListing.getProgram().getParentShow().getTitle();
        } else if (currentListing.getProgram().getTitle() != null) {
            programTitle = currentListing.getProgram().getTitle();
        }

        channelHolder.textViewProgramTitle.setText(programTitle);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date startDate = sdf2.parse(currentListing.getStartDate());
            String beginFormattedDate = sdf2.format(startDate);
            // Reformatting and reparsing the start gives the same instant, so startTime equals the
            // parsed start.
            long startTime = Math.max(sdf2.parse(currentListing.getStartDate()).getTime(), sdf2.parse(beginFormattedDate).getTime());
            long totalTime = sdf2.parse(currentListing.getEndDate()).getTime() - startTime;
            long currentTimeDiff = currentTime.getTime() - startDate.getTime();
            // Long integer division runs before the float conversion. For example, start 10:00,
            // end 11:00 and currentTime 10:15 give 900000*100/3600000 = 25.
            float progress = (currentTimeDiff * 100) / totalTime;

            channelHolder.seekBarProgress.setProgress((int) progress);
        } catch (Exception e) {
            channelHolder.seekBarProgress.setProgress(0);
        }

        if (logo == null && versions.size() > 0) {
            // Without an "h6" version, the logo is the version at index min(3, size-1): index 1
            // for two versions and index 3 for six. No versions leaves the logo null.
            logo = versions.get(Math.min(3, versions.size() - 1)).getLink();
        }
        // Stores the id that getItemId will report for this position.
        itemIds.put(position, channelHolder.getAdapterPosition());

        if (context != null) {
            // An uncached title starts a bitmap load into a ChannelLogoTarget, which gets the key
            // and this adapter-holder pair. A cached title loads the stored bitmap centre-cropped
            // with a transparent placeholder.
            if (logoCache == null || !logoCache.containsKey(getChannelKey(channelHolder))) {
                ChannelLogoTarget target = new ChannelLogoTarget(getChannelKey(channelHolder), new ChannelHolderPair(this, channelHolder));
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                        .asBitmap().load(logo);
                requestBuilder.into(target);
            } else {
                com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop();
                options.autoClone();
                Glide.with(context)
                        .load(logoCache.get(getChannelKey(channelHolder)))
                        .apply(((com.bumptech.glide.request.RequestOptions) options).placeholder(android.R.color.transparent))
                        .into(channelHolder.imageViewChannel);
            }
        }

        // Click handlers and the info icon are set only when a listener was supplied. The left
        // area, the right area and the info icon each get their own handler with the access flag.
        if (callback != null) {
            RxView.clicks(channelHolder.relativeLayoutLeft).subscribe(new LiveChannelSelectHandler(this, hasAccessToChannel, channelHolder));
            RxView.clicks(channelHolder.linearLayoutRight).subscribe(new LiveChannelActionHandler(this, hasAccessToChannel, channelHolder));

            if (hasAccessToChannel) {
                channelHolder.imageViewInfo.setImageResource(R.drawable.selector_info);
            } else {
                channelHolder.imageViewInfo.setImageResource(R.drawable.ic_feature_lock_episode);
            }

            RxView.clicks(channelHolder.imageViewInfo).subscribe(new LiveChannelFocusHandler(this, hasAccessToChannel, channelHolder));
        }

        // Recorded before the selectChannel call below, which reads holders for this position.
        holders.put(position, channelHolder);

        // Rebinding the selected row reruns selectChannel. That saves the logo snapshot again and,
        // if the position differs from LiveFragment.currentChannelIndex, switches the stream.
        if (position == selectedPosition) {
            selectChannel(position);
        }

        // highlight current item
        channelHolder.setHighlighted(position == selectedPosition);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_channel, parent, false);
        return new ChannelHolder(view);
    }

    /**
     * Row views for one channel; ButterKnife.bind fills its fields through the matching
     * ViewBinding class.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder implements ImageViewProvider {

        @BindView(R.id.item_live_channel_left)
        public RelativeLayout relativeLayoutLeft;
        @BindView(R.id.item_live_channel_right)
        public LinearLayout linearLayoutRight;
        @BindView(R.id.item_live_channel)
        public ImageView imageViewChannel;
        @BindView(R.id.item_live_channel_title)
        public TextView textViewChannelTitle;
        @BindView(R.id.item_live_program_title)
        public TextView textViewProgramTitle;
        @BindView(R.id.item_live_info)
        public ImageView imageViewInfo;
        @BindView(R.id.item_live_progress)
        public AppCompatSeekBar seekBarProgress;

        public ChannelHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Disabled so the bar only displays progress and cannot be dragged.
            seekBarProgress.setEnabled(false);
        }

        @Override
        public ImageView getImageView() {
            return imageViewChannel;
        }

        /**
         * Sets the selected state on both halves of the row together so their drawables show the
         * highlight.
         */
        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                relativeLayoutLeft.setSelected(true);
                linearLayoutRight.setSelected(true);
            } else {
                relativeLayoutLeft.setSelected(false);
                linearLayoutRight.setSelected(false);
            }
        }
    }

    /**
     * Unknown ids fall back to position 0 through findPositionOfChannel. If the row is laid out,
     * the parent, which must be a NestedScrollView, scrolls to the row's top; otherwise the
     * RecyclerView scrolls to the position. Needs onAttachedToRecyclerView to have run so that
     * recyclerView is set.
     */
    public void selectChannelById(int channelId) {
        int position = findPositionOfChannel(channelId);

        selectChannel(position);

        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().findViewByPosition(position) != null) {
            ((NestedScrollView) recyclerView.getParent()).smoothScrollTo(0, recyclerView.getLayoutManager().findViewByPosition(position).getTop());
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Linear search that returns the first match; no match, or an exception while reading the
     * list, yields 0, the first channel.
     */
    public int findPositionOfChannel(int channelId) {
        try {
            for (int i = 0; i < channels.size(); ++i) {
                if (channels.get(i).getId() == channelId) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Channels that share a title share one logo cache entry.
     */
    public final String getChannelKey(ChannelHolder holder) {
        return holder.textViewChannelTitle.getText().toString();
    }

    /**
     * The holder stored for this position, or null if it has since been bound elsewhere.
     */
    private ChannelHolder boundHolder(int position) {
        ChannelHolder holder = holders.get(position);
        return holder != null && holder.getAdapterPosition() == position ? holder : null;
    }

    /**
     * Stores in canPlay whether playback may start. A request to allow is turned down when the
     * Cast state is 4, and any RuntimeException from the Cast lookup also forces false.
     */
    public void setPlaybackAllowed(boolean allowed) {
        try {
            if (allowed && com.google.android.gms.cast.framework.CastContext.getSharedInstance(context).getCastState() == 4) {
                allowed = false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            allowed = false;
        }

        canPlay.set(allowed);
    }

    /**
     * Needs the new position below the count of stored holders and still bound to its holder,
     * and the old position below that count unless it is past the end of the list. Otherwise,
     * while this adapter is still set on its RecyclerView and the position is in the list, it
     * scrolls toward the position and retries every second.
     */
    public final void selectChannel(final int position) {
        // holders.size() counts stored entries, not the largest position. After positions 0 to 7
        // are bound it is 8, so position 7 passes and position 9 goes to the retry branch.
        if ((selectedPosition < holders.size() || selectedPosition >= getItemCount()) && position < holders.size() && boundHolder(position) != null) {
            // boundHolder returns null for a row recycled to another position, and that row is
            // left as is.
            ChannelHolder previous = boundHolder(selectedPosition);
            if (previous != null) {
                previous.setHighlighted(false);
            }
            holders.get(position).setHighlighted(true);

            // Static, so the new selection holds for later binds and for other instances.
            selectedPosition = position;
            ImageView current = holders.get(position).imageViewChannel;
            if (current != null) {
                // Measures and lays the logo out at sizes from dimension resources before building
                // the drawing cache, so the snapshot's size comes from those resources and not
                // from the current layout.
                current.setDrawingCacheEnabled(true);
                current.measure(
                        View.MeasureSpec.makeMeasureSpec((int) context.getResources().getDimension(R.dimen.size_live_channel_logo_inner_width), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((int) context.getResources().getDimension(R.dimen.size_live_channel_logo_inner_height), View.MeasureSpec.EXACTLY));

                // 12dp in pixels
                Resources system = Resources.getSystem();
                // At 480 dpi this is 480 / 160 * 12 = 36 px; it uses the system display metrics,
                // not the context's.
                float padding = system.getDisplayMetrics().densityDpi / 160.0F * 12.0F;
                if (Float.isNaN(padding)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                int paddingDp = Math.round(padding);
                // The logo is inset by the padding on every side, for example from (36, 36) to
                // (width - 36, height - 36) at 480 dpi.
                current.layout(paddingDp, paddingDp,
                        (int) context.getResources().getDimension(R.dimen.size_live_channel_logo_width_v2) - paddingDp,
                        (int) context.getResources().getDimension(R.dimen.size_live_channel_logo_height_v2) - paddingDp);

                current.setScaleType(ImageView.ScaleType.FIT_CENTER);
                current.buildDrawingCache(true);
                Bitmap bitmap = current.getDrawingCache();

                if (bitmap != null) {
                    try {
                        // A copy of the cache bitmap is saved as the asset image that the
                        // maximized-player branch below reloads with loadAssetBitmap; a failed
                        // save is only logged.
                        Bitmap channelLogo = Bitmap.createBitmap(bitmap);
                        ImageUtils.saveAssetBitmap(context, channelLogo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                current.setDrawingCacheEnabled(false);
            }

            // Change stream
            LiveFragment caller = (LiveFragment) callback;
            // currentChannelIndex is static. Selecting the channel already playing does not
            // restart the stream, and this path is skipped without a callback and otherwise
            // requires callback to be a LiveFragment.
            if (caller != null && position != LiveFragment.currentChannelIndex) {
                LiveFragment.currentChannelIndex = position;

                // position is reused as an index into LiveFragment.currentEpg's channel list; the
                // info panel is skipped if that list is missing or shorter.
                if (LiveFragment.currentEpg.getChannelList() != null && position < LiveFragment.currentEpg.getChannelList().size()) {
                    caller.showChannelInfo(LiveFragment.currentEpg.getChannelList().get(position));
                }

                // With no player fragment yet, showLivePlayer runs; otherwise the existing player
                // plays the selected channel.
                if (caller.livePlayerFragment == null) {
                    caller.showLivePlayer();
                } else {
                    caller.playSelectedChannel();
                }

                // With the player maximized, the logo saved above is shown in the player fragment
                // found by tag and faded out; a failed load is only logged.
                if (caller.playerMaximized && caller.getActivity() != null) {
                    BlimLivePlayerFragment blimLivePlayerFragment = (BlimLivePlayerFragment) caller.getActivity().getSupportFragmentManager().findFragmentByTag("BlimLivePlayerFragment");
                    if (blimLivePlayerFragment != null && blimLivePlayerFragment.getContext() != null) {
                        try {
                            Bitmap logo = ImageUtils.loadAssetBitmap(blimLivePlayerFragment.getContext());
                            blimLivePlayerFragment.channelSwipeLogo.setImageBitmap(logo);
                            blimLivePlayerFragment.channelSwipeLogo.setVisibility(View.VISIBLE);
                            Animation fadeAnimation = AnimationUtils.loadAnimation(blimLivePlayerFragment.getContext(), R.anim.fade_out_animation);
                            blimLivePlayerFragment.channelSwipeLogo.startAnimation(fadeAnimation);

                            fadeAnimation.setAnimationListener(new ChannelSwipeAnimationListener(blimLivePlayerFragment));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (position < getItemCount() && recyclerView != null && recyclerView.getAdapter() == this) {
            // Scrolling brings the row toward binding. The one-second retry repeats for as long as
            // the row is not ready and this branch's conditions hold.
            recyclerView.smoothScrollToPosition(position);

            // The no-argument Handler uses the calling thread's Looper, so this must run on a
            // Looper thread such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(() -> selectChannel(position), 1000);
        }
    }
}
