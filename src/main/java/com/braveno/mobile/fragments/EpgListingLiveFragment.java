/*
 * Shows one live TV channel. It either embeds a live player fragment or, while a cast session is
 * connected, shows the channel artwork and hands the channel to CastLoader, above a list of
 * upcoming listings that a timer redraws. newInstance packs the channel and current listing into
 * arguments. onCreateView measures the inline player, onViewCreated wires the cast button and
 * artwork, and onResume chooses between local playback, cast playback, a deep-linked listing or
 * that listing's details. maximizePlayer and minimizePlayer swap the player between a full-screen
 * layout, backed by an overlay back-stack entry, and its measured inline size; on phones,
 * onConfigurationChanged drives that swap from rotation. The playerFragment reference is the state
 * most paths check: showPlayer builds a player only when it is null, and removals or cast switches
 * clear it.
 */
package com.braveno.mobile.fragments;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Version;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Program;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.mobile.adapters.LiveChannelListingRecyclerViewAdapter;
import com.braveno.mobile.cast.BlimMediaRouteButton;
import com.braveno.mobile.views.LivePlayerController;
import com.braveno.mobile.views.PreCachingLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.callbacks3.ChannelLoadCallback;
import app.callbacks3.EpgListingMiniPlayerListener;
import app.callbacks3.EpgRunnable;
import app.callbacks3.EpgScrollListener;
import app.callbacks3.FilterPredicate;
import app.callbacks3.FragmentCleanupHost;
import app.callbacks3.ListingObserver;
import app.callbacks3.LivePlayerImageTarget;
import app.callbacks3.TaskRunnable;
import app.callbacks.InitTaskRunnable;
import app.player.PlayerControls;
import app.cast.CastSessionManager;
import castsupport.CastLoader;
import app.core.AppHelper;
import api.actions.ListingAction;

import callbacks.ActivityState;
import callbacks.BooleanCallback;
import callbacks.EpgListener;
import callbacks.IntCallback;
import callbacks.LivePlayerHost;
import callbacks.ToolbarController;

import rx.Observer;
import rx.internal.operators.OnSubscribeLift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the row-tap listener for the listings adapter, as the controller listener for the
 * embedded player, and as BooleanCallback and IntCallback. accept(int) is reached through the cast
 * mini player's intCallback, and accept(boolean) swaps the local player for artwork.
 */
public class EpgListingLiveFragment extends Fragment implements EpgListener, LivePlayerController.PlayerControllerListener, BooleanCallback, IntCallback {

    @BindView(R.id.view_corners)
    public View playerCorners;
    @BindView(R.id.action_bar_background)
    public AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.layout_toolbar_close)
    public RelativeLayout actionBar;
    @BindView(R.id.button_action_bar_icon_close)
    public ImageButton actionBarClose;
    @BindView(R.id.textview_action_bar_title)
    public TextView actionBarTitle;

    @BindView(R.id.layout_main_container)
    public LinearLayout layoutMainContainer;
    @BindView(R.id.linear_layout_player)
    public LinearLayout layoutPlayer;
    @BindView(R.id.linear_layout_right_panel)
    public LinearLayout layoutRightPanel;
    @BindView(R.id.epg_live_channel_main_container)
    public FrameLayout epgLiveChannelMainContainer;
    @BindView(R.id.linear_layout_top_container)
    public RelativeLayout linearLayoutTopContainer;
    @BindView(R.id.linear_layout_bottom_container)
    public LinearLayout linearLayoutBottomContainer;
    @BindView(R.id.linear_layout_main_container)
    public LinearLayout linearLayoutMainContainer;
    @BindView(R.id.image_player_image)
    public ImageView layoutPlayerImage;

    @BindView(R.id.text_view_channel_title)
    public TextView textViewChannelTitle;
    @BindView(R.id.text_view_current_program_title)
    public TextView textViewProgramTitle;
    @BindView(R.id.text_view_current_program_description)
    public TextView textViewProgramDescription;

    @BindView(R.id.image_view_channel)
    public ImageView imageViewChannelImage;

    @BindView(R.id.epg_listing_player_scroll_view)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.recycler_view_listings)
    public RecyclerView recyclerViewListings;

    /**
     * Holds the background listing lookup started for a deep link in onResume; onDestroy
     * unsubscribes and nulls it, so nothing may be added after that point.
     */
    public rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Created anew by every onResume and unsubscribed in onPause, which dereferences it directly,
     * so onResume must have run before any onPause.
     */
    public rx.Subscription eventSubscription;

    /**
     * Added to every bottom padding that setBottomPadding applies; it starts at 0 and nothing in
     * this class changes it.
     */
    public int basePaddingBottom = 0;

    /**
     * Built in onResume, on the local-playback path only, from getUpcomingListings; refreshTimer
     * redraws its rows while it is non-null.
     */
    public LiveChannelListingRecyclerViewAdapter listingsAdapter = null;
    /**
     * Five-second timer created in onCreate that restarts itself from onFinish; it is started in
     * onResume, cancelled in onDestroyView and nulled in onDestroy.
     */
    public CountDownTimer refreshTimer = null;
    /**
     * Current player. On the cast path it stays non-null, because showPlayer stores the new
     * fragment before choosing between embedding and casting, and onResume's artwork branch relies
     * on that. Setting it to null is what lets showPlayer build a fresh one.
     */
    public BlimLivePlayerFragment playerFragment = null;
    /**
     * Static, so it is shared by every instance; the next onResume of any instance consumes it
     * once, resets it to false and pops the screen instead of loading anything.
     */
    public static boolean skipNextRequest = false;
    public Channel channel;
    /**
     * Bounds computed in onCreate when still null: midnight today and the current hour tomorrow.
     * Both are cleared in onDestroy.
     */
    public Date startDate = null;
    public Date endDate = null;
    /**
     * Layout manager for the listings list, created in onCreateView and dropped in onDestroyView.
     */
    public PreCachingLayoutManager layoutManager = null;
    /**
     * Overlay pushed onto the back stack while the player is maximized; created once in
     * maximizePlayer and reused until onDestroyView clears it.
     */
    public FragmentCleanupHost overlayFragment = null;
    /**
     * Inline player size measured on the first global layout; minimizePlayer does nothing while it
     * is null.
     */
    public Point minimizedPlayerSize = null;
    /**
     * Full-screen player size from getScreenSize. On phones the width and height are swapped so
     * that the maximized player fits landscape.
     */
    public Point maximizedPlayerSize = null;
    /**
     * Two slots. On phones only [0] is written, with the player's left margin; on tablets [0] and
     * [1] hold its x and y after the first layout.
     */
    public int[] playerOffset = null;
    public ToolbarController toolbarListener = null;
    /**
     * True between maximizePlayer and minimizePlayer; onResume minimizes first when it is still
     * set.
     */
    public boolean maximized = false;
    /**
     * Last orientation recorded by onConfigurationChanged on phones; showPlayer reads it to start
     * the new player in the maximized or minimized control state.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Channel title taken from the arguments and shown by setupActionBar.
     */
    public String title = "";

    /**
     * Listing container params saved by maximizePlayer before it stretches the container to
     * MATCH_PARENT, and restored by minimizePlayer.
     */
    public FrameLayout.LayoutParams savedListingLayoutParams;
    /**
     * Scroll offset saved by maximizePlayer and reapplied by minimizePlayer.
     */
    public int savedScrollY;
    public BlimMediaRouteButton mediaRouteButton;
    /**
     * When non-null, onDestroy asks it to refresh the toolbar.
     */
    public LivePlayerHost playerListener = null;
    public boolean unusedFlag = false;
    /**
     * Kept so that onDestroyView removes the exact callback instance added in onViewCreated.
     */
    private MediaRouter.Callback mediaRouterCallback;

    /**
     * currentProgram indexes channel.getListings() and must be in range when it is non-negative; a
     * negative value builds a Listing from fixed values and the channel id instead. Title and
     * description are stored only when the listing has a program, so onViewCreated reads null for
     * them otherwise. The showControls flag is stored under the "hide_play_button" key.
     */
    public static EpgListingLiveFragment newInstance(Channel channel, int currentProgram, boolean showControls) {
        EpgListingLiveFragment fragment = new EpgListingLiveFragment();
        Bundle args = new Bundle();

        Listing currentListing = null;
        if(currentProgram >= 0)
            currentListing = channel.getListings().get(currentProgram);
        else {
            int channelId = channel.getId();
            currentListing = new Listing("", "", "listing", channelId, new Program("Series", "Northwind Live", "program", channelId, null, null, "Northwind Live", null), "");
        }

        if (currentListing != null) {
            if (currentListing.getProgram() != null) {
                args.putString("title", currentListing.getProgram().getTitle());
                args.putString("description", currentListing.getProgram().getDescription());
            }

            args.putString("start_date", currentListing.getStartDate());
            args.putString("end_date", currentListing.getEndDate());
        }

        args.putSerializable("currentListing", currentListing);
        args.putSerializable("channel", channel);
        args.putBoolean("hide_play_button", showControls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Top padding is a fixed 16 dp converted with the system density, densityDpi / 160 × 16, which
     * is 44 px at 440 dpi. Bottom padding is basePaddingBottom plus the given pixel value, so
     * calling this with 0 removes any space reserved for the cast mini player.
     */
    public final void setBottomPadding(int padding) {
        float topPadding = Resources.getSystem().getDisplayMetrics().densityDpi / 160f * 16f;
        // Math.round would turn NaN into 0 without any sign of a problem, so a NaN density is
        // rejected instead.
        if (Float.isNaN(topPadding)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        recyclerViewListings.setPadding(0, Math.round(topPadding), 0, (basePaddingBottom + padding));
    }

    /**
     * Receives a channel id from the cast mini player, which onViewCreated and showPlayer register
     * this fragment with. Only a real id (not -1) that differs from this channel pops the back
     * stack and leaves the screen. For channel 12, an id of 15 pops, while 12 or -1 does nothing.
     * The player reference is dropped before the pop, and any exception, such as one from a
     * missing activity, is only logged.
     */
    @Override
    public void accept(int channelId)
    {
        try {
            if (channel != null && channelId != -1 && channel.getId() != channelId) {
                playerFragment = null;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the action bar, then reruns the whole onResume decision without a real lifecycle
     * change.
     */
    @Override
    public void onResumeRefresh() {
        setupActionBar();
        onResume();
    }

    /**
     * The host activity must implement PlayerControls. Its getSource() supplies the toolbar
     * controller used by setupActionBar and maximizePlayer, and any other host fails at once with
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayerControls) {
            toolbarListener = ((PlayerControls) context).getSource();
        } else {
            throw new ClassCastException(context + "must implement ToolbarListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onResume, so it survives pause and resume cycles until
        // onDestroy.
        subscriptions = new rx.subscriptions.CompositeSubscription();
        // Allocated before onCreateView, whose first-layout listener writes into it.
        playerOffset = new int[2];

        Bundle args = getArguments();
        if (args != null) {
            // The channel is needed later: onViewCreated reads its picture and title without null
            // checks.
            channel = (Channel) args.getSerializable("channel");
            if (channel != null)
            {
                title = channel.getTitle();
            }
        }

        // Counts 5000 ms with a 5000 ms interval, and onFinish starts it again, so the rows are
        // redrawn about every five seconds until cancel() in onDestroyView. notifyDataSetChanged
        // rebinds every row, which lets time-dependent rows update.
        refreshTimer = new CountDownTimer(5000, 5000) {
            public void onTick(long millisUntilFinished) {
                if (listingsAdapter != null) {
                    Date currentTime = Calendar.getInstance().getTime();
                    // refreshes the listing rows
                    listingsAdapter.notifyDataSetChanged();
                }
            }

            public void onFinish() {
                refreshTimer.start();
            }
        };

        // Midnight today in the device time zone: at 14:37 on day D, startDate is 00:00:00.000 on
        // day D.
        if (startDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            startDate = calendar.getTime();
        }

        Calendar calendar = Calendar.getInstance();
        // Only the minutes and smaller fields are cleared, not the hour, so at 14:37 on day D
        // endDate becomes 14:00 on day D+1.
        if (endDate == null) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            endDate = calendar.getTime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg_listing_live, container, false);

        ButterKnife.bind(this, view);

        mediaRouteButton = (BlimMediaRouteButton) view.findViewById(R.id.media_route_button);
        // Only the top corners look rounded. The outline is radius pixels taller than the view, so
        // its bottom corners fall outside the view and clipToOutline trims just the top. The
        // radius is 15 dp, which rounds to 41 px at 440 dpi.
        linearLayoutMainContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float radius = Resources.getSystem().getDisplayMetrics().densityDpi / 160f * 15f;
                if (Float.isNaN(radius)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                int mCornerRadius = Math.round(radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + mCornerRadius, mCornerRadius);
            }
        });
        linearLayoutMainContainer.setClipToOutline(true);
        // The listener gets this fragment and is called on every offset change of the app bar.
        appBarLayout.addOnOffsetChangedListener(new EpgScrollListener(this));
        setupActionBar();

        layoutManager = new PreCachingLayoutManager(getActivity());
        layoutManager.setOrientation(1);
        recyclerViewListings.setLayoutManager(layoutManager);

        // Runs after the first layout, so the player's real measured size is known; the listener
        // removes itself at once so later layouts do not overwrite the stored sizes.
        layoutPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (TrackingManager.getInstance() != null) {
                    if (TrackingManager.getInstance().isPhone()) {
                        // On phones the player's layout params must be
                        // ConstraintLayout.LayoutParams, or this cast throws.
                        minimizedPlayerSize = new Point(layoutPlayer.getWidth(), layoutPlayer.getHeight());
                        if (playerOffset != null && playerOffset.length > 0) {
                            playerOffset[0] = ((ConstraintLayout.LayoutParams) layoutPlayer.getLayoutParams()).leftMargin;
                        }
                    } else {
                        if (layoutPlayer != null) {
                            minimizedPlayerSize = new Point(layoutPlayer.getWidth(), layoutPlayer.getHeight());
                            // On tablets the measured size is pinned into the layout params, so
                            // later layouts keep exactly this size; the x and y recorded next come
                            // from the same pass.
                            layoutPlayer.getLayoutParams().width = minimizedPlayerSize.x;
                            layoutPlayer.getLayoutParams().height = minimizedPlayerSize.y;

                            if (playerOffset != null && playerOffset.length > 1) {
                                playerOffset[0] = (int) layoutPlayer.getX();
                                playerOffset[1] = (int) layoutPlayer.getY();
                            }
                            layoutPlayer.requestLayout();
                        }
                    }
                }

                // Rotation is enabled only after measuring, so minimizedPlayerSize exists before
                // onConfigurationChanged can resize the player.
                unlockLandscape();
            }
        });

        // The screen size is read in the orientation the fragment has now. When that is portrait
        // on a phone, x is the shorter side and swapping gives the landscape size: a 1080 × 2340
        // screen gives 2340 × 1080. Without a TrackingManager instance, maximizedPlayerSize stays
        // null and maximizePlayer does nothing.
        if (TrackingManager.getInstance() != null) {
            if (TrackingManager.getInstance().isPhone()) {
                maximizedPlayerSize = new Point(getScreenSize().y, getScreenSize().x);
            } else {
                maximizedPlayerSize = new Point(getScreenSize().x, getScreenSize().y);
            }
        }

        return view;
    }

    /**
     * isLocked is passed on as doResume, so true maximizes without forcing landscape orientation.
     */
    @Override
    public void setControlsLocked(boolean isLocked) {
        maximizePlayer(isLocked);
    }

    /**
     * listingNumber is used as an index into channel.getListings(), so the caller must pass a
     * position in that full list.
     */
    @Override
    public void onListingSelected(Channel channel, int listingNumber) {
        openProgramDetails(channel, channel.getListings().get(listingNumber));
    }

    /**
     * Runs after onDestroyView has already cancelled refreshTimer, so nulling the timer here drops
     * no running timer. Unsubscribing cancels any pending deep-link lookup, and lockPortrait
     * returns phones to portrait. Code that runs later must cope with channel, playerOffset and
     * both size points being null.
     */
    @Override
    public void onDestroy() {
        if (playerListener != null){
            playerListener.refreshToolbar();
        }
        refreshTimer = null;
        playerOffset = null;
        startDate = null;
        endDate = null;
        lockPortrait();
        listingsAdapter = null;
        channel = null;
        subscriptions.unsubscribe();
        subscriptions = null;
        minimizedPlayerSize = null;
        maximizedPlayerSize = null;
        super.onDestroy();
    }

    /**
     * cancel() needs the timer that onCreate built. The player is removed while the activity can
     * still be reached, and the media router callback is removed through the saved instance and
     * then forgotten, so a second call skips it.
     */
    @Override
    public void onDestroyView() {
        refreshTimer.cancel();
        layoutManager = null;
        overlayFragment = null;
        epgLiveChannelMainContainer = null;
        removePlayerFragment();
        if (mediaRouterCallback != null && getActivity() != null) {
            MediaRouter.getInstance(getActivity()).removeCallback(mediaRouterCallback);
            mediaRouterCallback = null;
        }
        super.onDestroyView();
    }

    /**
     * Clears the cast mini player's callbacks only while they still point at this fragment, so a
     * screen that registered itself later keeps its registration. All failures in the lookup are
     * ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() == null) {
            return;
        }

        try {
            BlimCastMiniPlayerFragment miniCastPlayerFragment = (BlimCastMiniPlayerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_cast_mini_player));

            if (miniCastPlayerFragment != null && miniCastPlayerFragment.intCallback == this) {
                miniCastPlayerFragment.intCallback = null;
                miniCastPlayerFragment.visibilityListener = null;
            }
        } catch (Exception e) { }
    }

    /**
     * lockPortrait runs on every pause, so the sensor rotation set by unlockLandscape ends when
     * the screen is left. Unsubscribing pairs with the subscription made in onResume.
     */
    @Override
    public void onPause() {
        lockPortrait();
        super.onPause();
        eventSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed here and unsubscribed in Q0. On "Ended" the padding is reset, the artwork
        // hidden and the player reference dropped, so showPlayer builds a new local player.
        // Completion calls onBackPressed when getActivity() is non-null, and errors are ignored.
        eventSubscription = CastSessionManager.stateEvents.subscribe(new Observer() {
            @Override
            public void onCompleted() {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object object) {
                String state = (String) object;

                if (state.equalsIgnoreCase("Ended"))
                {
                    setBottomPadding(0);
                    layoutPlayerImage.setVisibility(View.GONE);
                    layoutPlayerImage.setBackground(null);
                    playerFragment = null;
                    showPlayer();
                }
            }
        });
        // A player left maximized is shrunk first with doResume true. Because maximize is false,
        // minimizePlayer also pops the back stack, which removes the maximize overlay.
        if (maximized) {
            minimizePlayer(true, false);
        }

        lockPortrait();

        // skipNextRequest is consumed and the screen popped synchronously; none of the other
        // onResume work runs in that case.
        if (skipNextRequest) {
            skipNextRequest = false;
            getFragmentManager().popBackStackImmediate();
        } else {
            CastContext castContext = null;
            // CastContext.getSharedInstance can throw a RuntimeException. castContext then stays
            // null, and every cast check below counts as not connected.
            try {
                castContext = CastContext.getSharedInstance(getActivity());
            } catch (RuntimeException re) {
                re.printStackTrace();
            }

            // Visible artwork means the last display was the cast view. If the session has since
            // disconnected, the artwork is cleared and a local player is built; otherwise an
            // existing player is resumed on the listing now on air.
            if (layoutPlayerImage.getVisibility() == View.VISIBLE) {
                // cast state 2: not connected
                if (castContext != null && castContext.getCastState() == 2) {
                    layoutPlayerImage.setVisibility(View.GONE);
                    layoutPlayerImage.setBackground(null);
                    playerFragment = null;
                    showPlayer();

                } else {
                    if (playerFragment != null && playerFragment != null && this.channel != null) {
                        int currentListingNumber = findCurrentListingIndex(this.channel);

                        // Same fallback as newInstance: with no listing on air, a Listing is built
                        // from fixed values and the channel id.
                        Listing currentListing = null;
                        if (currentListingNumber >= 0)
                            currentListing = this.channel.getListings().get(currentListingNumber);
                        else {
                            int channelId = this.channel.getId();
                            currentListing = new Listing("", "", "listing", channelId, new Program("Series", "Northwind Live", "program", channelId, null, null, "Northwind Live", null), "");
                        }

                        CastContext castContext2 = null;
                        try {
                            castContext2 = CastContext.getSharedInstance(getActivity());
                        } catch (RuntimeException re) {
                            re.printStackTrace();
                        }
                        // cast state 4: connected
                        if (castContext2 != null && castContext2.getCastState() == 4) {
                            try {
                                // The artwork URL is the first version with profile "h6", or ""
                                // when none matches. Any failure here, such as a missing picture,
                                // is swallowed, so the cast load below still runs.
                                List<Version> versionList = this.channel.getPicture().getVersions();

                                String imageUrl = "";
                                int currentVersion = 0;
                                while (currentVersion < versionList.size()) {
                                    if (versionList.get(currentVersion).getProfile().equals("h6")) {
                                        imageUrl = versionList.get(currentVersion).getLink();
                                        break;
                                    }
                                    currentVersion++;
                                }

                                layoutPlayerImage.setVisibility(View.VISIBLE);
                                if (getContext() != null) {
                                    RequestBuilder<Bitmap> builder = Glide.with(getContext().getApplicationContext()).asBitmap();
                                    builder.load(imageUrl);
                                    builder.into(new LivePlayerImageTarget(this));
                                }
                            } catch (Exception e) { }

                            BlimCastMiniPlayerFragment miniCastPlayerFragment = (BlimCastMiniPlayerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_cast_mini_player));
                            boolean doResume = true;

                            // A visible mini player showing this channel's id skips loadMedia. For
                            // channel 12, a mini player on 12 reloads nothing, while a mini player
                            // on 15 or a hidden one makes CastLoader load channel 12.
                            if (miniCastPlayerFragment != null && miniCastPlayerFragment.isAdded() && miniCastPlayerFragment.isVisible() && miniCastPlayerFragment.channelId != -1 && this.channel.getId() != null && this.channel.getId() == miniCastPlayerFragment.channelId) {
                                doResume = false;
                            }

                            if (doResume) {
                                CastLoader.loadMedia(getActivity().getApplicationContext(), this.channel, currentListing, null);
                            }

                        } else {
                            // Every cast state other than 2 and 4 lands here. The artwork is
                            // hidden and the existing local player switches to this channel and
                            // listing.
                            layoutPlayerImage.setVisibility(View.GONE);
                            layoutPlayerImage.setBackground(null);
                            playerFragment.changeChannel(this.channel, currentListing);
                        }
                    }
                }
            } else {
                // A connected session with no artwork showing moves playback to the cast path: a
                // local player attached in the player container is removed, and showPlayer then
                // takes its cast branch.
                if (castContext != null && castContext.getCastState() == 4 && getActivity() != null) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.layout_fragment_epg_live_player);
                    if(fragment != null && fragment.isAdded())
                        removePlayerFragment();

                    playerFragment = null;
                    showPlayer();
                } else{
                    // The list is built only when no player exists, so coming back with a live
                    // player leaves the list and the timer as they are.
                    if (playerFragment == null) {
                        try {
                            if (channel != null) {
                                List<Listing> dateListings = getUpcomingListings();
                                // The adapter gets the upcoming listings only, and row taps come
                                // back to onListingSelected.
                                listingsAdapter = new LiveChannelListingRecyclerViewAdapter(getContext(), dateListings);
                                listingsAdapter.callback = this;
                                listingsAdapter.channel = channel;

                                refreshTimer.start();
                                recyclerViewListings.setAdapter(listingsAdapter);

                                // DeepLinkManager.params is shared static state; calling reset()
                                // right after reading it makes each deep link apply to one resume
                                // only.
                                Map params = DeepLinkManager.params;

                                if (params.isEmpty() == false) {
                                    DeepLinkManager.reset();
                                    String ref = "";
                                    int listingIndex = -1;

                                    if (params.containsKey("listingId"))
                                    {
                                        // The listingId value is compared through an (int) cast,
                                        // so it must be stored as an Integer. Worked cases, for
                                        // listings with ids 101, 102 and 103 where 102 is on air:
                                        // 102 plays live, 103 opens its details, 101 has ended and
                                        // shows a notice before playing live, and 999 is absent,
                                        // so it is looked up in the background by its string id.
                                        ref = params.get("listingId").toString();
                                        boolean showPlayer = true;

                                        for (int j = 0; j < channel.getListings().size(); j++) {
                                            Listing currentListing = channel.getListings().get(j);
                                            if (currentListing != null && currentListing.getId() != null && currentListing.getId() == (int)params.get("listingId")) {
                                                listingIndex = j;
                                                showPlayer = isListingPast(currentListing);
                                                break;
                                            }
                                        }

                                        if (showPlayer && listingIndex == -1) {
                                            if (!ref.isEmpty()) {
                                                ListingAction listingAction = new ListingAction<>(ref);
                                                // ListingAction runs on the io scheduler behind a
                                                // backpressure buffer, and its result reaches
                                                // ListingObserver on the main thread. The
                                                // subscription is kept in subscriptions so that
                                                // onDestroy can cancel it.
                                                subscriptions.add(rx.Observable.unsafeCreate(new OnSubscribeLift<>(listingAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                        .subscribe(new ListingObserver(this)));
                                            } else {
                                                showPlayer();
                                            }
                                        } else {
                                            // For an ended listing, a notice is shown when getContext() is
                                            // non-null, and the channel then plays live.
                                            if (showPlayer) {
                                                if (getContext() != null) {
                                                    MessageDialog dialog = new MessageDialog(getContext());
                                                    HashMap<String, String> args = new HashMap<>();
                                                    args.put("type", "text");
                                                    args.put("header", getContext().getString(R.string.title_live_program_is_in_the_past_title));
                                                    args.put("message", getContext().getString(R.string.title_live_program_is_in_the_past_message));

                                                    dialog.showMetadata(args);

                                                    dialog.showOption(getContext().getString(R.string.title_live_program_go_to_channel), null);
                                                    dialog.show();
                                                }
                                                showPlayer();
                                            } else {
                                                if (listingIndex >= 0 && listingIndex == findCurrentListingIndex(channel)) {
                                                    showPlayer();
                                                } else
                                                {
                                                    if (listingIndex < 0)
                                                    {
                                                        listingIndex = findCurrentListingIndex(channel);
                                                    }

                                                    openProgramDetails(channel, channel.getListings().get(listingIndex));
                                                }
                                            }
                                        }
                                    } else {
                                        showPlayer();
                                    }
                                } else {
                                    showPlayer();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showPlayer();
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwarded to minimizePlayer with the same two flags.
     */
    @Override
    public void setPlaybackState(boolean playbackStarted, boolean isMaximizing) {
        minimizePlayer(playbackStarted, isMaximizing);
    }

    /**
     * Fixed answers: this controller reports position 0, ignores seeks, never reports locked
     * controls and does nothing when a show ends.
     */
    @Override
    public long getPlaybackPosition() {
        return 0;
    }

    @Override
    public void seekTo(long seekTo, long currentTime) {

    }

    @Override
    public boolean isControlsLocked() {
        return false;
    }

    @Override
    public void onShowEnded() {

    }

    public final void lockPortrait() {
        // Phones only, and only when getActivity() is non-null.
        if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public final void unlockLandscape() {
        // SENSOR is what lets onConfigurationChanged react to rotation. It also requires isVisible().
        if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && getActivity() != null && isVisible()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Only phones whose requested orientation is SENSOR react. unlockLandscape sets SENSOR after
     * the first layout, so a portrait lock or the SENSOR_LANDSCAPE forced by maximizePlayer skips
     * the switch, though the orientation is still recorded.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone()) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                switch (configuration.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        // Acts only on a change from landscape to portrait. A player with no
                        // controller and no artwork showing is rebuilt from scratch; any other
                        // player is told that playback started and that it is not maximizing.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (playerFragment != null) {
                                if (playerFragment.playerController == null && layoutPlayerImage.getVisibility() != View.VISIBLE){
                                    playerFragment = null;
                                    showPlayer();
                                } else {
                                    playerFragment.setPlaybackState(true, false);
                                }
                            }
                        }
                        break;

                    case Configuration.ORIENTATION_LANDSCAPE:
                        if (playerFragment != null) {
                            // With no player at all, landscape maximizes this layout directly;
                            // with a player, the player is asked to lock its controls.
                            if (playerFragment.playerController == null && layoutPlayerImage.getVisibility() != View.VISIBLE){
                                playerFragment = null;
                                showPlayer();
                            } else {
                                playerFragment.setControlsLocked(true);
                            }
                        } else {
                            maximizePlayer(true);
                        }
                        break;
                }
            }
            // Recorded on phones even when nothing switched, so the next portrait change compares
            // against the real last orientation.
            orientation = configuration.orientation;
        } else {
            // Tablets keep the default handling, and the player is never resized here on rotation.
            super.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Cast setup needs the activity. Any RuntimeException from the cast framework hides the
        // route button instead of failing the view.
        if (getActivity() != null)
        {
            mediaRouteButton.setActivity(getActivity());
            try {
                CastButtonFactory.setUpMediaRouteButton(getActivity(), mediaRouteButton);
                MediaRouter mMediaRouter = MediaRouter.getInstance(getActivity());
                // Flag 1 asks the router to scan actively. The route id becomes the session
                // namespace when a route is selected or when its connection state changes to 2,
                // connected.
                mMediaRouter.addCallback(CastContext.getSharedInstance(getActivity()).getMergedSelector(), mediaRouterCallback = new MediaRouter.Callback() {
                    @Override
                    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    }

                    @Override
                    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                        if (route.getConnectionState() == 2) {
                            CastSessionManager.INSTANCE.setNamespace(route.getId());
                        }
                    }

                    @Override
                    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                        CastSessionManager.INSTANCE.setNamespace(route.getId());
                    }
                }, 1);
                // cast state 1: no devices available
                if (CastContext.getSharedInstance(getActivity()).getCastState() != 1) {
                    mediaRouteButton.setVisibility(View.VISIBLE);
                } else {
                    mediaRouteButton.setVisibility(View.GONE);
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
                mediaRouteButton.setVisibility(View.GONE);
            }
        }

        // channel must be non-null here. The artwork is the first "h6" version, otherwise index
        // min(3, size - 1): 5 versions give index 3, 2 versions give index 1, and none leaves
        // imageUrl null.
        List<Version> versionList = channel.getPicture().getVersions();
        String imageUrl = null;
        for (int i = 0; i < versionList.size(); i++) {
            if (versionList.get(i).getProfile().equals("h6")) {
                imageUrl = versionList.get(i).getLink();
                break;
            }
        }
        if (imageUrl == null && versionList.size() > 0) {
            imageUrl = versionList.get(Math.min(3, versionList.size() - 1)).getLink();
        }

        textViewChannelTitle.setText(channel.getTitle());

        // Arguments come from newInstance; title and description show empty when that listing had
        // no program.
        Bundle args = getArguments();
        if (args != null) {
            textViewProgramTitle.setText(args.getString("title"));
            textViewProgramDescription.setText(args.getString("description"));
        } else {
            textViewProgramTitle.setVisibility(View.GONE);
            textViewProgramDescription.setVisibility(View.GONE);
        }

        // Loaded as a bitmap first so that AppHelper.cropBitmap can process it, then loaded again
        // into the channel image with fitCenter and a transparent placeholder.
        if (getContext() != null) {
            RequestBuilder<Bitmap> builder = Glide.with(getContext().getApplicationContext()).asBitmap();
            builder.load(imageUrl);
            builder.into(new com.bumptech.glide.request.target.CustomTarget() {

                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                    Bitmap bitmap = ((Bitmap) resource);
                    bitmap = AppHelper.cropBitmap(bitmap);
                    // The bitmap arrives asynchronously, so getContext() is checked again before the
                    // second load.
                    if (getContext() != null) {
                        Glide.with(getContext())
                                .load(bitmap)
                                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().fitCenter()).placeholder(android.R.color.transparent))
                                .into(imageViewChannelImage);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }

        // Padding starts at 0 and becomes 72dp when the mini player passes isVisible(): at 440 dpi, 440 /
        // 160 × 72 = 198 px. Any error leaves it at 0.
        setBottomPadding(0);
        try {
            // Registers with an added mini player, so its channel ids reach accept(int) and its
            // visibility changes reach EpgListingMiniPlayerListener; onDetach removes these links.
            BlimCastMiniPlayerFragment miniCastPlayerFragment = (BlimCastMiniPlayerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_cast_mini_player));
            if (miniCastPlayerFragment != null && miniCastPlayerFragment.isAdded()) {
                miniCastPlayerFragment.intCallback = this;
                miniCastPlayerFragment.visibilityListener = new EpgListingMiniPlayerListener(this);
                if (miniCastPlayerFragment.isVisible()) {
                    float miniPlayerHeight = Resources.getSystem().getDisplayMetrics().densityDpi / 160f * 72f;
                    if (Float.isNaN(miniPlayerHeight)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    int dp = Math.round(miniPlayerHeight);
                    setBottomPadding(dp);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first listing with a non-empty program title whose UTC start is at or before now
     * and whose end is at or after now, or -1. Both bounds are inclusive, so for 10:00–11:00 and
     * 11:00–12:00 at exactly 11:00 the first listing wins. A date that fails to parse skips that
     * listing, but a null date string throws out of the loop.
     */
    public final int findCurrentListingIndex(Channel channel) {
        int currentListingNumber = -1;

        List<Listing> listings = channel.getListings();

        // The Z is matched as a literal and the zone is forced to UTC, so date strings must be UTC
        // times ending in Z; other forms raise ParseException.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        for (int i = 0; i < listings.size(); i++) {
            Listing item = listings.get(i);

            if (item != null && item.getProgram() != null && item.getProgram().getTitle() != null && !item.getProgram().getTitle().isEmpty()) {
                try {
                    if (dateFormat.parse(item.getEndDate()).getTime() >= now && dateFormat.parse(item.getStartDate()).getTime() <= now) {
                        currentListingNumber = i;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return currentListingNumber;
    }

    public final Point getScreenSize() {
        // getContext() must be non-null here.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Skips listings until it reaches the one on air, which is not returned itself. After that, a
     * listing is added while its start is at or before the cutoff, which begins at the midnight
     * that ends today. A later start pushes the cutoff one day further while fewer than three
     * listings are collected, and ends the scan once three or more are. With no listing on air the
     * result is empty.
     */
    public final List<Listing> getUpcomingListings() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);

        boolean current = false;
        List<Listing> listingsForDay = new ArrayList<>();

        List<Listing> listings = channel.getListings();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar now = Calendar.getInstance();
        long timestamp = now.getTimeInMillis();

        for (int i = 0; i < listings.size(); i++) {
            Listing item = listings.get(i);

            if (item != null && current == false) {
                try {
                    if (item.getProgram() != null && item.getProgram().getTitle() != null && !item.getProgram().getTitle().isEmpty() && dateFormat.parse(item.getEndDate()).getTime() >= timestamp && dateFormat.parse(item.getStartDate()).getTime() <= timestamp) {
                        current = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (item != null) {
                try {
                    if (calendar.getTime().getTime() < dateFormat.parse(item.getStartDate()).getTime()) {
                        if (listingsForDay.size() < 3) {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                        } else {
                            break;
                        }
                    } else {
                        listingsForDay.add(item);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return listingsForDay;
    }

    /**
     * True only for a titled listing whose end is at or before now. An end equal to now therefore
     * counts as past here, while findCurrentListingIndex still treats it as on air. A missing
     * program, title or end date, or an end that fails to parse, gives false.
     */
    public final boolean isListingPast(Listing item) {
        boolean flag = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar now = Calendar.getInstance();
        long timestamp = now.getTimeInMillis();

        try {
            if (item.getProgram() != null && item.getProgram().getTitle() != null && !item.getProgram().getTitle().isEmpty() && item.getEndDate() != null  && dateFormat.parse(item.getEndDate()).getTime() <= timestamp) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Does nothing unless the fragment is added. It hides the activity's shared action bar
     * background and shows this screen's own bar with a transparent title, and clicks on the close
     * button go to ChannelLoadCallback.
     */
    public final void setupActionBar() {
        if (isAdded()) {
            getActivity().findViewById(R.id.action_bar_background).setAlpha(0);

            actionBar.setAlpha(1);
            actionBarTitle.setAlpha(0);
            if (toolbarListener != null) {
                toolbarListener.update();
            }
            actionBarTitle.setText(title);

            actionBarClose.setVisibility(View.VISIBLE);

            RxView.clicks(actionBarClose).subscribe(new ChannelLoadCallback(this));
        }
    }

    public final void openProgramDetails(Channel channel, Listing currentListing) {

        // The player is removed first. If getActivity() is null nothing is shown, but that removal has
        // already been attempted.
        removePlayerFragment();

        // Setting player to this links the details screen back to this fragment. The transaction
        // adds rather than replaces, so this fragment stays underneath and back returns to it with
        // the slide-out animation.
        EpgProgramDetailsFragment programDetailsFragment = new EpgProgramDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putSerializable("currentListing", currentListing);
        programDetailsFragment.setArguments(args);
        programDetailsFragment.player = this;

        if(getActivity() == null)
            return;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);
        transaction.add(R.id.fragment_main_container, programDetailsFragment, "EpgProgramDetailsFragment");
        transaction.addToBackStack("EpgProgramDetailsFragment");
        transaction.commit();
    }

    /**
     * Does nothing while a player reference exists or channel is null. Otherwise it picks the
     * listing on air, or the fixed fallback, builds a new BlimLivePlayerFragment whose listeners
     * are this fragment, and then either casts or embeds it.
     */
    public final void showPlayer() {
        if (playerFragment == null && channel != null) {
            int currentListingNumber = findCurrentListingIndex(channel);

            layoutPlayer.setVisibility(View.VISIBLE);
            linearLayoutBottomContainer.setVisibility(View.VISIBLE);

            Listing currentListing = null;
            if (currentListingNumber >= 0)
                currentListing = channel.getListings().get(currentListingNumber);
            else {
                int channelId = channel.getId();
                currentListing = new Listing("", "", "listing", channelId, new Program("Series", "Northwind Live", "program", channelId, null, null, "Northwind Live", null), "");
            }

            BlimLivePlayerFragment newPlayerFragment = new BlimLivePlayerFragment();
            Bundle args = new Bundle();
            args.putSerializable("channel", channel);
            args.putSerializable("currentListing", currentListing);
            newPlayerFragment.setArguments(args);
            // Stored before the cast check, so on the cast path the reference stays set although
            // this method does not add the fragment; onResume's artwork branch depends on that.
            playerFragment = newPlayerFragment;
            newPlayerFragment.playerInfo = this;
            newPlayerFragment.parentListener = this;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                newPlayerFragment.setPlayerControlState(BlimLivePlayerFragment.PlayerControlState.MAXIMIZED);
            }
            else
            {
                newPlayerFragment.setPlayerControlState(BlimLivePlayerFragment.PlayerControlState.MINIMIZED);
            }

            CastContext castContext = null;
            try {
                castContext = CastContext.getSharedInstance(getActivity());
            } catch (RuntimeException re) {
                re.printStackTrace();
            }

            // cast state 4: connected
            if (castContext != null && castContext.getCastState() == 4) {
                try {

                    List<Version> versionList = channel.getPicture().getVersions();

                    String imageUrl = "";
                    int currentVersion = 0;
                    while (currentVersion < versionList.size()) {
                        if (versionList.get(currentVersion).getProfile().equals("h6")) {
                            imageUrl = versionList.get(currentVersion).getLink();
                            break;
                        }
                        currentVersion++;
                    }

                    layoutPlayerImage.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        RequestBuilder<Bitmap> builder = Glide.with(getContext().getApplicationContext()).asBitmap();
                        builder.load(imageUrl);
                        builder.into(new com.bumptech.glide.request.target.CustomTarget() {

                            @Override
                            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                Bitmap bitmap = ((Bitmap) resource);
                                bitmap = AppHelper.cropBitmap(bitmap);
                                if (getContext() != null) {
                                    Glide.with(getContext().getApplicationContext()).load(bitmap).apply(new com.bumptech.glide.request.RequestOptions().placeholder(getContext().getDrawable(R.drawable.background_asset_placeholder)))
                                            .into(layoutPlayerImage);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    }

                } catch (Exception e) { }

                BlimCastMiniPlayerFragment miniCastPlayerFragment = null;
                boolean doResume = true;
                try {
                    // Registering intCallback here lets the mini player report its channel to
                    // accept(int).
                    miniCastPlayerFragment = (BlimCastMiniPlayerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.tag_cast_mini_player));
                    if (miniCastPlayerFragment != null && miniCastPlayerFragment.isAdded() && miniCastPlayerFragment.isVisible() && miniCastPlayerFragment.channelId != -1) {
                        miniCastPlayerFragment.intCallback = this;

                        // stays false if the channel comparison fails
                        doResume = false;
                        if (channel.getId() != miniCastPlayerFragment.channelId) {
                            playerFragment = null;
                            doResume = true;
                        }
                    }
                } catch (Exception e) { }

                if (doResume) {
                    CastLoader.loadMedia(getActivity().getApplicationContext(), channel, currentListing, null);
                }

            } else {
                // The local player is added only when this fragment is the one in the main
                // container. Otherwise removePlayerFragment is called with the new player, which
                // was never added, and clears the reference so a later showPlayer can try again.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
                if (fragment instanceof EpgListingLiveFragment) {
                    layoutPlayerImage.setVisibility(View.GONE);
                    layoutPlayerImage.setBackground(null);

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(R.id.layout_fragment_epg_live_player, playerFragment, playerFragment.getClass().getSimpleName());
                    // commitAllowingStateLoss lets this run from asynchronous callbacks even after
                    // the activity has saved its state.
                    transaction.commitAllowingStateLoss();
                } else {
                    removePlayerFragment();
                }
            }
        }
    }

    /**
     * Returns early and keeps the reference when getActivity() is null or not active, so a later call can
     * still remove it. getActivity() must implement ActivityState.
     */
    public final void removePlayerFragment() {
        if (playerFragment != null) {
            if (getActivity() == null || !((ActivityState) getActivity()).isActive()) {
                return;
            }

            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(playerFragment);
            transaction.commitAllowingStateLoss();
            // The reference is cleared only after a committed removal, which is what lets
            // showPlayer build a new player.
            playerFragment = null;
        }
    }

    /**
     * Needs minimizedPlayerSize from the first layout and does nothing without it. Unless maximize
     * is true, it pops the back stack once, removing the overlay that maximizePlayer pushed. On
     * phones, when doResume is false or maximize is true, portrait is locked and a TaskRunnable is
     * posted to run 5000 ms later.
     */
    public final void minimizePlayer(boolean doResume, boolean maximize) {
        if (minimizedPlayerSize != null) {
            maximized = false;

            if (!maximize && getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }

            if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && (!doResume || maximize)) {
                lockPortrait();
                new Handler().postDelayed(new TaskRunnable(this, 1), 5000);
            }
            // Restores the container background and the chrome that maximizePlayer changed;
            // getActivity() must be non-null from here on.
            epgLiveChannelMainContainer.setBackgroundColor(Color.parseColor("#E6222222"));
            getActivity().findViewById(R.id.action_bar_background_rounded).setAlpha(1);
            actionBar.setAlpha(1);
            actionBarTitle.setAlpha(0);
            actionBar.setVisibility(View.VISIBLE);
            // Saved params exist only after a maximize; before that, the current params are kept.
            if (savedListingLayoutParams != null)
                linearLayoutMainContainer.setLayoutParams(savedListingLayoutParams);
            playerCorners.setVisibility(View.VISIBLE);
            if (layoutRightPanel != null) {
                layoutRightPanel.setVisibility(View.VISIBLE);
            }
            getActivity().findViewById(R.id.action_bar_background).setAlpha(1);
            getActivity().findViewById(R.id.menu_container).setVisibility(View.VISIBLE);

            linearLayoutTopContainer.setVisibility(View.VISIBLE);
            linearLayoutBottomContainer.setVisibility(View.VISIBLE);

            setupActionBar();

            // The player goes back to its measured inline size, and then the scroll offset saved
            // when maximizing is reapplied.
            layoutPlayer.getLayoutParams().width = minimizedPlayerSize.x;
            layoutPlayer.getLayoutParams().height = minimizedPlayerSize.y;
            Log.d("LiveFragment", "requestLayout minimizePlayer");
            layoutPlayer.requestLayout();
            nestedScrollView.setScrollY(savedScrollY);
        }
    }

    /**
     * Needs maximizedPlayerSize and an activity. With doResume false on a phone, the activity is
     * forced to SENSOR_LANDSCAPE and an InitTaskRunnable is posted to run 5000 ms later.
     */
    public final void maximizePlayer(boolean doResume) {
        if (maximizedPlayerSize != null && getActivity() != null) {
            maximized = true;

            if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && !doResume && getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                new Handler().postDelayed(new InitTaskRunnable(this, 1), 5000);
            }

            // Saved before anything is hidden, so minimizePlayer can return the list to the same
            // position.
            savedScrollY = nestedScrollView.getScrollY();

            playerCorners.setVisibility(View.GONE);
            if (layoutRightPanel != null)
                layoutRightPanel.setVisibility(View.GONE);
            getActivity().findViewById(R.id.action_bar_background).setAlpha(0);
            getActivity().findViewById(R.id.menu_container).setVisibility(View.GONE);

            linearLayoutTopContainer.setVisibility(View.GONE);
            linearLayoutBottomContainer.setVisibility(View.GONE);
            toolbarListener.update();

            layoutPlayer.getLayoutParams().width = maximizedPlayerSize.x;
            layoutPlayer.getLayoutParams().height = maximizedPlayerSize.y;

            Resources res = getResources();
            // getColor with a theme argument exists from API 23 (M); older releases use the
            // single-argument form.
            epgLiveChannelMainContainer.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? res.getColor(R.color.colorBackgroundV2, null) : res.getColor(R.color.colorBackgroundV2));

            nestedScrollView.post(new EpgRunnable(this, 0));
            View v = getActivity().findViewById(R.id.action_bar_background_rounded);
            if (v != null)
                v.setAlpha(0);
            actionBar.setVisibility(View.GONE);

            // The current params must be saved before they are replaced below; otherwise
            // minimizePlayer would restore MATCH_PARENT.
            savedListingLayoutParams = (FrameLayout.LayoutParams) linearLayoutMainContainer.getLayoutParams();
            linearLayoutMainContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            Log.d("LiveFragment", "requestLayout maximizePlayer");
            layoutPlayer.requestLayout();

            // The overlay and its FilterPredicate cleanup callback are created once and then
            // reused on every maximize.
            if (overlayFragment == null) {
                overlayFragment = new FragmentCleanupHost();
                overlayFragment.cleanupCallback = new FilterPredicate(this, 0);
            }

            try {
                if (overlayFragment != null) {
                    // Pops the entries above an existing overlay entry; flags 0 keep that entry
                    // itself, and when no entry has this name nothing is popped.
                    getActivity().getSupportFragmentManager().popBackStackImmediate(overlayFragment.getClass().getSimpleName(), 0);

                    boolean found = false;
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    String overlayName = overlayFragment.getClass().getSimpleName();
                    // The back stack is scanned by name, and the overlay is added only when no
                    // entry matches and isAdded() is false, so repeated maximizing does not stack
                    // duplicates. It uses container 0 and its simple class name as both tag and
                    // back-stack name.
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                        if (overlayName.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found && !overlayFragment.isAdded() && getActivity() != null) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(0, overlayFragment, overlayFragment.getClass().getSimpleName());
                        transaction.addToBackStack(overlayFragment.getClass().getSimpleName());
                        transaction.commitAllowingStateLoss();
                    }
                }
            } catch (IllegalStateException iseException) {
                // An IllegalStateException from the fragment manager is logged, and the player
                // stays maximized without the overlay entry.
                iseException.printStackTrace();
            }
        }
    }

    /**
     * Swaps the local player for channel artwork. The fragment tagged with the player's class
     * name, the tag showPlayer used when adding it, is removed, and then the "h6" artwork, or ""
     * when none matches, is loaded into the player image. playerFragment must be non-null for the
     * tag lookup, and the reference itself is kept.
     */
    @Override
    public void accept(boolean doResume) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(playerFragment.getClass().getSimpleName());
        if (fragment != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        try {
            List<Version> versionList = channel.getPicture().getVersions();

            String imageUrl = "";
            int currentVersion = 0;
            while (currentVersion < versionList.size()) {
                if (versionList.get(currentVersion).getProfile().equals("h6")) {
                    imageUrl = versionList.get(currentVersion).getLink();
                    break;
                }
                currentVersion++;
            }

            // The artwork is shown before the load finishes. The bitmap arrives later and is
            // cropped, then loaded into layoutPlayerImage with the asset placeholder, only if
            // getContext() is still non-null at that point.
            layoutPlayerImage.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                RequestBuilder<Bitmap> builder = Glide.with(getContext().getApplicationContext()).asBitmap();
                builder.load(imageUrl);
                builder.into(new com.bumptech.glide.request.target.CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        Bitmap bitmap = ((Bitmap) resource);
                        bitmap = AppHelper.cropBitmap(bitmap);
                        if (getContext() != null) {
                            Glide.with(getContext().getApplicationContext()).load(bitmap).apply(new com.bumptech.glide.request.RequestOptions().placeholder(getContext().getDrawable(R.drawable.background_asset_placeholder)))
                                    .into(layoutPlayerImage);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
