/*
 * Runs the live TV screen: it fetches an EPG for a window from local midnight to 01:00 the next
 * day, lists its channels, and plays the selected channel in a player area. Fetching runs on an io
 * thread, and epgSubscriber then works on the main thread. It reorders channels by the user's
 * tier, pads each channel's listings with placeholder entries and applies any pending deep link
 * before starting the player. The player area either hosts a BlimLivePlayerFragment or, while a
 * cast session is connected, shows the channel artwork and hands playback to CastLoader or the
 * cast mini player. The static currentEpg and currentChannelIndex tie the fragment, channel
 * adapter and player callbacks together. The lifecycle order matters: onAttach needs a
 * PlayerControls host, onCreate fixes the time window and timer, onCreateView binds views and
 * starts the fetch, and onResume listens for cast state events.
 */
package com.braveno.mobile.fragments;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DispatchRunnable;
import app.callbacks.DownloadsAndEpgAction;
import app.callbacks.InitTaskRunnable;
import app.callbacks.ResultCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.BooleanCallback;
import callbacks.ActivityState;
import callbacks.IntCallback;
import callbacks.LiveChannelListener;
import callbacks.LiveFragmentHost;
import callbacks.LivePlayerHost;
import callbacks.PlayerInfoProvider;
import callbacks.ToolbarController;

import app.cast.CastSessionManager;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.ads.AdItem;
import com.braveno.blimcore.data.models.asset.Version;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.data.models.epg.Epg;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.blimcore.data.models.epg.Program;
import com.braveno.blimcore.utils.AdsUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.common.ads.AdImageView;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter;
import com.braveno.mobile.views.LivePlayerController;
import com.braveno.mobile.views.PreCachingLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import app.core.AppHelper;

import api.actions.EpgFetchAction;

import castsupport.CastLoader;

import app.player.PlayerControls;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import app.callbacks3.EpgRunnable;
import app.callbacks3.FilterPredicate;
import app.callbacks3.FragmentCleanupHost;
import app.callbacks3.LiveChannelRunnable;
import app.callbacks3.LiveMiniPlayerListener;
import app.callbacks3.MixedTaskRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LiveFragment extends Fragment implements LiveChannelListener, PlayerInfoProvider, LivePlayerController.PlayerControllerListener, BooleanCallback, IntCallback, LivePlayerHost, LiveFragmentHost {

    /**
     * Set in onAttach only when the host implements the interface; maximizePlayer and
     * minimizePlayer hide and show the host toolbar through it and skip it when null.
     */
    public ToolbarVisibilityListener toolbarListener;

    /**
     * Passed to actionBarController.setTitle by updateActionBar; empty unless assigned from
     * outside.
     */
    public String title = "";

    @BindView(R.id.textView_live_title)
    public TextView textViewLiveTitle;
    @BindView(R.id.textView_live_description)
    public TextView textViewLiveDescription;

    /**
     * Extra bottom space added under every bottom padding set by applyBottomPadding, and handed on
     * to the empty-channels and listing fragments.
     */
    public int bottomInset = 0;

    /**
     * Holds the Rx subscriptions for the retry button, the grid button and the EPG fetch.
     * onDestroyView unsubscribes and nulls it, and onCreateView recreates it when the view is
     * built again.
     */
    public CompositeSubscription disposables;
    /**
     * Cast state subscription, made in onResume and released in onPause, so events only arrive
     * while the fragment is resumed.
     */
    public Subscription eventSubscription;

    // Live EPG grid Adapter
    public LiveChannelRecyclerViewAdapter channelAdapter = null;
    /**
     * One-minute timer built in onCreate and started by showEpg; its ticks restamp the adapter's
     * current time so the grid redraws, and onFinish restarts it until onDestroy nulls the field.
     */
    public CountDownTimer refreshTimer = null;

    // Live player
    public BlimLivePlayerFragment livePlayerFragment = null;

    // EPG timeline range
    public Date startDateTime = null;
    public Date endDateTime = null;

    // EPG listing fragment
    public EpgListingLiveFragment epgListingFragment = null;

    @BindView(R.id.errorView)
    public LinearLayout errorView;

    @BindView(R.id.liveTvAdCotainer)
    public AdImageView liveTvAdContainer;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.layoutContainerChannel)
    public NestedScrollView layoutContainerChannel;

    @BindView(R.id.scrollViewLeft)
    public ScrollView scrollViewLeft;

    @BindView(R.id.recyclerView_channels)
    public RecyclerView recyclerViewChannels;

    @BindView(R.id.layoutPlayer)
    public LinearLayout layoutPlayer;

    @BindView(R.id.layoutPlayerImage)
    public ImageView layoutPlayerImage;

    @BindView(R.id.viewHeader)
    public LinearLayout viewHeader;

    @BindView(R.id.playerCorners)
    public View playerCorners;

    /**
     * Index into currentEpg's channel list that picks the channel to play or describe; static, so
     * every instance and the player callbacks share the same value.
     */
    public static int currentChannelIndex = 0;

    public PreCachingLayoutManager layoutManager = null;

    /**
     * Last EPG delivered to epgSubscriber; its channel list is reordered and padded in place, and
     * onDestroy clears it.
     */
    public static Epg currentEpg;
    /**
     * Created once by maximizePlayer and pushed on the activity back stack under its class name;
     * minimizePlayer pops the back stack when leaving full size.
     */
    public FragmentCleanupHost overlayFragment = null;

    /**
     * When set, the next onResume clears it and pops this fragment's back stack instead of
     * restoring playback.
     */
    public static boolean resumeFromCast;

    /**
     * Player box size recorded on the first global layout; minimizePlayer does nothing while it is
     * null.
     */
    public Point minimizedSize = null;
    /**
     * Full-screen size computed in onCreateView from the display; maximizePlayer does nothing
     * while it is null.
     */
    public Point maximizedSize = null;
    /**
     * Two slots; only index 0 (the player's x position or left margin) is read back, by
     * minimizePlayer.
     */
    public int[] playerOffset = null;
    /**
     * Taken from the PlayerControls host in onAttach, or from the "actionBarManipulator" argument
     * in updateActionBar; maximizePlayer calls hide on it directly.
     */
    public ToolbarController actionBarController = null;
    /**
     * True from maximizePlayer until minimizePlayer; onResume uses it to shrink a player left at
     * full size.
     */
    public boolean playerMaximized = false;
    /**
     * Tracked only on phones by onConfigurationChanged; showLivePlayer uses it to start a new
     * player maximized or minimized.
     */
    public int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set when the listing screen opens, or when showLivePlayer finds another fragment in the main
     * container and drops the player.
     */
    public boolean epgListingShown = false;
    /**
     * Set while the EPG grid is shown over the live screen; static like currentEpg.
     */
    public static boolean epgShown = false;
    /**
     * Set when the cast artwork was already hidden as the EPG grid opened.
     */
    public boolean playerImageHidden = false;
    public String subtitle = "";

    // Lets the host activity show or hide its toolbar
    public interface ToolbarVisibilityListener {
        void setToolbarVisible(boolean visible);
    }

    /**
     * Forwards the playback flag to the channel adapter; before showEpg has built an adapter this
     * does nothing.
     */
    public void setAdapterFlag(boolean flag) {
        if (channelAdapter != null)
            channelAdapter.setPlaybackAllowed(flag);
    }

    @Override
    public void refreshToolbar() {
        // Re-applies the toolbar title and background alpha through updateActionBar.
        updateActionBar();
    }

    @Override
    public void onAttach(Context context) {
        // The host may provide a toolbar listener, but it must implement PlayerControls; any other
        // host makes attachment fail with a ClassCastException.
        super.onAttach(context);

        if (context instanceof ToolbarVisibilityListener) {
            toolbarListener = (ToolbarVisibilityListener) context;
        }
        if (context instanceof PlayerControls) {
            // This source may be null, in which case updateActionBar later tries the fragment
            // arguments.
            actionBarController = ((PlayerControls) context).getSource();
        } else {
            throw new ClassCastException(context
                    + "must implement ToolbarListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here and again in onCreateView, because onDestroyView nulls it while onCreate
        // does not run again for a view rebuilt from the back stack.
        disposables = new CompositeSubscription();
        playerOffset = new int[2];

        // Total time and interval are both 60 seconds, so each run ticks once when started and
        // then finishes; onFinish starts it again, giving one grid refresh per minute.
        refreshTimer = new CountDownTimer(60000, 60000) {

            public void onTick(long millisUntilFinished) {
                if (channelAdapter != null) {
                    channelAdapter.currentTime = Calendar.getInstance().getTime();
                    channelAdapter.notifyDataSetChanged();
                }
            }

            public void onFinish() {
                // onDestroy nulls the field, which ends the restart cycle.
                if (refreshTimer != null) {
                    refreshTimer.start();
                }
            }
        };

        // The window start is local midnight today; it stays null-checked so a value kept across
        // view rebuilds is not reset.
        if (startDateTime == null) {
            Calendar rightNow = Calendar.getInstance();
            rightNow.set(Calendar.HOUR_OF_DAY, 0);
            rightNow.set(Calendar.MINUTE, 0);
            rightNow.set(Calendar.SECOND, 0);
            rightNow.set(Calendar.MILLISECOND, 0);
            startDateTime = rightNow.getTime();

        }
        // A fresh Calendar for the end, since the one above may already be at midnight.
        Calendar rightNow = Calendar.getInstance();

        // The window end is 01:00 tomorrow, so the EPG spans 25 hours, e.g. from 00:00 on one day
        // to 01:00 on the next.
        if (endDateTime == null) {
            rightNow.add(Calendar.DAY_OF_YEAR, 1);
            rightNow.set(Calendar.HOUR_OF_DAY, 1);
            rightNow.set(Calendar.MINUTE, 0);
            rightNow.set(Calendar.SECOND, 0);
            rightNow.set(Calendar.MILLISECOND, 0);
            endDateTime = rightNow.getTime();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onDestroyView nulls disposables, so a view rebuilt from the back stack needs a new
        // container here before subscriptions are added.
        if (disposables == null) disposables = new CompositeSubscription();

        View root = inflater.inflate(R.layout.fragment_live, container, false);

        // Binds the @BindView fields; every view access below depends on this having run first.
        ButterKnife.bind(this, root);

        updateActionBar();

        // The retry button lives inside the bound error view; its clicks are routed to a
        // ResultCallback built with this fragment and code 1.
        Button buttonErrorRetry = errorView.findViewById(R.id.button_error_general_retry);

        if (buttonErrorRetry != null) {
            disposables.add(RxView.clicks(buttonErrorRetry)
                    .subscribe(new ResultCallback(this, 1)));
        }

        // Must run after disposables exists, since the grid click subscription is added to it.
        setupGridButton();

        if (getActivity() != null) {
            // The layout manager needs the activity as its context, so the list gets none when the
            // fragment is detached.
            layoutManager = new PreCachingLayoutManager(getActivity());
            layoutManager.setOrientation(PreCachingLayoutManager.VERTICAL);
            recyclerViewChannels.setLayoutManager(layoutManager);
        }

        // Nested scrolling is off so the outer NestedScrollView scrolls the channel list as one
        // block.
        recyclerViewChannels.setNestedScrollingEnabled(false);
        // Sizes are only known after layout, so the minimized player size and offset are captured
        // on the first global layout.
        layoutContainerChannel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (layoutContainerChannel != null) {
                    // The listener removes itself, so the measurements are taken once per view.
                    layoutContainerChannel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (TrackingManager.getInstance() != null) {
                        if (TrackingManager.getInstance().isPhone()) {
                            // On phones only the measured size and the left margin from the
                            // ConstraintLayout params are kept.
                            minimizedSize = new Point(layoutPlayer.getWidth(), layoutPlayer.getHeight());

                            if (playerOffset != null && playerOffset.length > 0) {
                                playerOffset[0] = ((ConstraintLayout.LayoutParams) layoutPlayer.getLayoutParams()).leftMargin;
                            }
                        } else {

                            if (layoutPlayer != null) {
                                // On tablets the measured size is written back into the layout
                                // params, fixing the small box at its laid-out size, and its x and
                                // y are stored.
                                minimizedSize = new Point(layoutPlayer.getWidth(), layoutPlayer.getHeight());
                                layoutPlayer.getLayoutParams().width = minimizedSize.x;
                                layoutPlayer.getLayoutParams().height = minimizedSize.y;

                                if (playerOffset != null && playerOffset.length > 1) {
                                    playerOffset[0] = (int) layoutPlayer.getX();
                                    playerOffset[1] = (int) layoutPlayer.getY();
                                }

                                layoutPlayer.requestLayout();
                            }
                        }
                    }
                    // Rotation is only opened to the sensor after the sizes are known, because
                    // onConfigurationChanged relies on them.
                    allowAutoRotate();
                }
            }
        });

        if (TrackingManager.getInstance() != null) {
            if (TrackingManager.getInstance().isPhone()) {
                // On phones width and height are swapped: a 1080x2340 display gives 2340 wide by
                // 1080 high, the landscape shape maximizePlayer applies.
                maximizedSize = new Point(getDisplaySize().y, getDisplaySize().x);
            } else {
                maximizedSize = new Point(getDisplaySize().x, getDisplaySize().y);
            }

            // The EPG is fetched only when TrackingManager exists; loadEpg shows the progress bar
            // and reports to epgSubscriber.
            loadEpg(startDateTime, endDateTime);
        }

        return root;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // Starts with no extra bottom padding; attachCastMiniPlayer raises it when the mini player
        // is visible.
        applyBottomPadding(0);
        attachCastMiniPlayer();
    }

    @Override
    public void onDestroy() {
        // Nulling the timer stops onFinish from restarting it; the time window is cleared so a new
        // instance computes a fresh one.
        refreshTimer = null;
        playerOffset = null;
        startDateTime = null;
        endDateTime = null;
        // Phones return to portrait as the screen goes away.
        lockPortrait();
        // currentEpg is static, so clearing it keeps a later instance from reusing this EPG.
        currentEpg = null;
        minimizedSize = null;
        maximizedSize = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before the adapter it refreshes is dropped.
        refreshTimer.cancel();
        layoutManager = null;
        overlayFragment = null;
        // Unsubscribing stops the pending EPG fetch and the click streams from calling into views
        // that are being released.
        disposables.unsubscribe();
        disposables = null;
        errorView = null;
        progressBar = null;
        layoutContainerChannel = null;
        recyclerViewChannels = null;
        layoutPlayer = null;
        layoutPlayerImage = null;
        viewHeader = null;
        playerCorners = null;
        // The adapter's logo cache is emptied before the adapter reference is dropped.
        if (channelAdapter != null && channelAdapter.logoCache != null)
            channelAdapter.logoCache.clear();
        channelAdapter = null;
        // The player fragment is removed with the view, so a rebuilt view creates a new one in
        // showLivePlayer.
        removeLivePlayerFragment();
        epgListingFragment = null;

        super.onDestroyView();
    }

    /**
     * Detaches this fragment's listeners from an added mini player, so it stops
     * calling back here. Any exception, including a fragment of another type under the tag, is
     * ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (getActivity()!=null){
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                BlimCastMiniPlayerFragment miniPlayerFragment = (BlimCastMiniPlayerFragment)fragmentManager.findFragmentByTag(getString(R.string.tag_cast_mini_player));
                if (miniPlayerFragment != null && miniPlayerFragment.isAdded()) {
                    miniPlayerFragment.intCallback = null;
                    miniPlayerFragment.visibilityListener = null;
                }
            }

        }catch (Exception ignored){}
    }

    @Override
    public void onPause() {
        lockPortrait();
        super.onPause();
        // Pairs with the subscription made in onResume.
        eventSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens to cast state events while resumed; completion of the stream sends a back press
        // to the activity.
        eventSubscription = CastSessionManager.stateEvents.subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                if (getActivity()!=null){
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String state) {

                // When the cast session reports "Ended", the artwork is cleared and a new local
                // player is created for the current channel.
                if (state.equalsIgnoreCase("Ended")) {
                    applyBottomPadding(0);
                    layoutPlayerImage.setVisibility(View.GONE);
                    layoutPlayerImage.setBackground(null);

                    // showLivePlayer only builds a player when this field is null, so it is
                    // cleared first.
                    livePlayerFragment=null;
                    showLivePlayer();
                }
            }
        });

        // A player left at full size is shrunk first; minimizePlayer with mini player mode off
        // also pops the overlay back stack entry.
        if (playerMaximized) {
            minimizePlayer(true, false);
        }
        lockPortrait();
        // Returning from the cast screen only pops back and skips the playback restore below.
        if (resumeFromCast) {
            resumeFromCast = false;
            getFragmentManager().popBackStackImmediate();
        } else{

            CastContext castContext = null;
            // getSharedInstance throws a RuntimeException when the cast framework is unavailable;
            // castContext then stays null and the cast branches are skipped.
            try {
                if (getActivity()!=null){
                    castContext = CastContext.getSharedInstance(getActivity());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Visible artwork means the screen was last in cast mode.
            if (layoutPlayerImage.getVisibility() == View.VISIBLE){

                // With the cast session gone, the artwork is replaced by a new local player.
                if (castContext!=null && castContext.getCastState()== CastState.NOT_CONNECTED){
                    // cast session is gone, play locally again
                    layoutPlayerImage.setVisibility(View.GONE);
                    layoutPlayerImage.setBackground(null);
                    livePlayerFragment = null;
                    showLivePlayer();
                }
                else{

                    if (livePlayerFragment != null) {
                        // Still connected: playSelectedChannel casts the current channel again,
                        // unless the mini player already plays it.
                        playSelectedChannel();
                    }
                }
            }
            else if (castContext!=null && castContext.getCastState()== CastState.CONNECTED && getActivity()!=null) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.layout_fragment_live_player);
                if (fragment != null && fragment.isAdded()) {
                    removeLivePlayerFragment();
                }

                livePlayerFragment = null;
                showLivePlayer();
            } else if (livePlayerFragment == null) {
                if (currentEpg != null) {
                    showEpg(currentEpg);
                }
            }
        }
    }

    /**
     * Runs only when isAdded() holds and getActivity() is non-null. When actionBarController is unset it falls
     * back to the parcelable "actionBarManipulator" in h_4.
     */
    public final void updateActionBar() {
        if (isAdded() && getActivity() != null) {
            // The action bar background is made fully opaque whenever the title is refreshed.
            getActivity().findViewById(R.id.action_bar_background).setAlpha(1f);

            if (actionBarController == null && this.getArguments() != null)
                actionBarController = this.getArguments().getParcelable("actionBarManipulator");
            if (actionBarController != null)
                actionBarController.setTitle(title);

        }
    }

    @Override
    public void onListingSelected(Channel channel, int position) {

    }

    @Override
    public void onCastChannelChanged(int channelId) {
        // Reacts to channel reports from the cast mini player; a report of -1 or a missing EPG is
        // ignored.
        try {
            Epg epg = currentEpg;
            if (epg != null && channelId != -1 && epg.getChannelList() != null) {
                Channel channel = currentEpg.getChannelList().get(currentChannelIndex);
                // Only a channel different from the one at currentChannelIndex triggers a change:
                // the player is cleared and the adapter selects the reported channel by id. An
                // index outside the list throws and is only logged.
                if (channel != null && channel.getId() != null && channel.getId().intValue() != channelId) {
                    if (channelAdapter != null) {
                        livePlayerFragment = null;
                        channelAdapter.selectChannelById(channelId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast mini player reports the channel it plays.
     */
    @Override
    public void accept(int channelId) {
        // The mini player's int callback is routed into the same channel-change path.
        onCastChannelChanged(channelId);
    }

    @Override
    public void onShowEnded() {

        // Refreshes the title and description once the current show ends; it needs currentEpg to
        // be loaded.
        showChannelInfo(currentEpg.getChannelList().get(currentChannelIndex));
    }

    /**
     * Switches the player area to cast artwork: the player fragment is removed using its class
     * name as the tag, the one showLivePlayer adds it under.
     */
    @Override
    public void accept(boolean isMaximized) {

        //if mini player fragment exists --> remove it
        if (getActivity()!=null){
            String simpleName = livePlayerFragment.getClass().getSimpleName();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(simpleName);
            if (fragment != null){

                FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        try {
            // An empty URL is used when the channel has no picture or no version whose profile
            // equals "h6"; only the first match is taken.
            String imageUrl = "";
            if (currentEpg.getChannelList()!=null && currentChannelIndex < currentEpg.getChannelList().size() && currentEpg.getChannelList().get(currentChannelIndex)!=null && currentEpg.getChannelList().get(currentChannelIndex).getPicture() != null) {
                List<Version> versions = currentEpg.getChannelList().get(currentChannelIndex).getPicture().getVersions();
                for (int i = 0; i < versions.size(); i++) {
                    if (versions.get(i).getProfile() != null && versions.get(i).getProfile().equals("h6")) {
                        imageUrl = versions.get(i).getLink();
                        break;
                    }
                }

            }

            // The artwork view is shown before the image arrives, so it appears empty or with the
            // placeholder until then.
            layoutPlayerImage.setVisibility(View.VISIBLE);

            if (getContext()!=null){
                // The bitmap is loaded through the application context, cropped with
                // AppHelper.cropBitmap, then loaded again into the artwork view with the asset
                // placeholder; the context is rechecked because the fragment may have detached
                // meanwhile.
                RequestBuilder<Bitmap> bitmapRequest = Glide.with(getContext().getApplicationContext()).asBitmap();
                bitmapRequest.load(imageUrl);
                bitmapRequest.into(new com.bumptech.glide.request.target.CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap cropBitmap = AppHelper.cropBitmap((Bitmap) resource);
                        if (getContext()!=null){
                            RequestBuilder<Drawable> imageRequest = Glide.with(getContext()
                                    .getApplicationContext())
                                    .load(cropBitmap);

                            imageRequest.apply(new RequestOptions().placeholder(getContext().getDrawable(R.drawable.background_asset_placeholder)))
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

    @Override
    public void setControlsLocked(boolean isMaximized) {
        // The controller's lock request is used to put the player at full size.
        maximizePlayer(isMaximized);
    }

    @Override
    public void setPlaybackState(boolean isMaximized, boolean isMiniPlayerMode) {
        // Forwarded to minimizePlayer with the same two flags.
        minimizePlayer(isMaximized, isMiniPlayerMode);
    }

    @Override
    public boolean isControlsLocked() {
        // Controls are reported as never locked, playback position as 0, and seekTo does nothing.
        return false;
    }

    @Override
    public void seekTo(long newPosition, long maxDuration) {

    }

    @Override
    public long getPlaybackPosition() {
        return 0;
    }

    public final void loadEpg(Date startDateTime, Date endDateTime) {


        // The progress bar stays visible until epgSubscriber completes or fails.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The fetch is given the current EPG together with the window.
        EpgFetchAction fetchAction = new EpgFetchAction<>(currentEpg, startDateTime, endDateTime);
        // The fetch action becomes the source of an observable with a backpressure buffer; work
        // runs on the io scheduler, results arrive on the main thread, and the subscription sits
        // in disposables so onDestroyView cancels it.
        disposables.add(Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(fetchAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(epgSubscriber));
    }

    /**
     * The EPG subscriber's type; it keeps the fragment so a deep-link selection posted from
     * onNext (MixedTaskRunnable) can reach it.
     */
    public abstract static class ChannelObserver implements Observer<Epg> {
        public final LiveFragment fragment;

        public ChannelObserver(LiveFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Built when the fragment is constructed and reused for every loadEpg call.
     */
    public Observer<Epg> epgSubscriber = new ChannelObserver(this) {
        @Override
        public void onCompleted() {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
            // A failed fetch hides the player and the channel list and shows the error view, whose
            // retry button was wired in onCreateView.
            layoutPlayer.setVisibility(View.GONE);
            layoutContainerChannel.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNext(Epg epg) {
            // The new EPG replaces the shared one before any reordering, so other readers see the
            // changed list.
            currentEpg = epg;
            // Users without the ad-free privilege get the first header ad of the EPG, tracked
            // under "EPG List Screen" with their tier.
            if (!PrivilegesUtils.INSTANCE.isFreeAdsAvailable(getActivity())){
                List<AdItem> headerAds = AdsUtils.INSTANCE.getHeaderAds(currentEpg.getAds());
                if (!headerAds.isEmpty()){
                    AdImageView adImageView = liveTvAdContainer;
                    adImageView.setAdItem(headerAds.get(0));
                    adImageView.setTrackingInfo("EPG List Screen",headerAds.get(0).getPosition(),
                            PrivilegesUtils.INSTANCE.getUserTier(getActivity()));
                    adImageView.loadAd();
                    adImageView.invalidate();
                }
            }
            // Channels available to the user's tier first, the rest after
            List<Channel> lockedChannels = new ArrayList<>();

            if (currentEpg.getChannelList()!=null){
                String userTier = PrivilegesUtils.INSTANCE.getUserTier(getActivity());

                // Two passes keep the original order inside each group: with tier channels B and D
                // among A, B, C, D, the list becomes B, D, A, C.
                for (Channel channel :currentEpg.getChannelList()){
                        if (channel.getPrivileges().contains(userTier)) {
                            lockedChannels.add(channel);
                        }
                }

                for (Channel channel :currentEpg.getChannelList()){
                    if (!channel.getPrivileges().contains(userTier)) {
                        lockedChannels.add(channel);
                    }
                }

                // The list is rewritten in place so everything holding currentEpg sees the new
                // order.
                currentEpg.getChannelList().clear();
                currentEpg.getChannelList().addAll(lockedChannels);
            }

            if (epg.getChannelList() != null && !epg.getChannelList().isEmpty()) {

                try {
                    // Listing dates are UTC text in this exact pattern; a string in any other form
                    // throws ParseException, which aborts the padding for all remaining channels
                    // through the outer catch.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));


                    for (int i = 0; i < epg.getChannelList().size(); i++) {

                        //If the stored channel live date is greater than the timeline start, the live show has not started yet.
                        //Add a live Placeholder Listing.
                        String ChStart = epg.getChannelList().get(i).getListings().isEmpty() ? null : epg.getChannelList().get(i).getListings().get(0).getStartDate();
                        // An empty listings list gives no start, so no leading placeholder is
                        // added for that channel.
                        if (ChStart != null && formatter.parse(ChStart) != null) {
                            // Compared as epoch milliseconds, so the UTC listing time and the
                            // local midnight start line up correctly.
                            if (formatter.parse(ChStart).getTime() > startDateTime.getTime()) {

                                if (epg.getChannelList() != null && epg.getChannelList().size() > i
                                        && (epg.getChannelList().get(i) != null && epg.getChannelList().get(i).getId() != null)
                                ) {

                                    if (epg.getChannelList() != null && epg.getChannelList().get(i) != null && epg.getChannelList().get(i).getId()!=null) {

                                        try {
                                            int chID = epg.getChannelList().get(i).getId();
                                            String s = formatter.format(startDateTime);
                                            // The leading placeholder is built from the channel
                                            // id, the first listing's start and the window start
                                            // formatted in the same UTC pattern, and it is
                                            // inserted at index 0.
                                            Listing cldListing = new Listing("", ChStart, "listing",
                                                    chID, new Program("Series", "Example Channel", "program",
                                                    chID, null, null,
                                                    "Example Channel", null), s
                                            );
                                            epg.getChannelList().get(i).getListings().add(0, cldListing);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // Fill gaps between consecutive listings with placeholder listings
                        List<Listing> List = new ArrayList<>();

                        // Starts empty so the first listing never gets a placeholder before it.
                        String previousEndTime = "";

                        for (Iterator<Listing> Iter = epg.getChannelList().get(i).getListings().iterator(); Iter.hasNext(); ) {
                            Listing cldListing = Iter.next();

                            // Dates are compared as strings: a listing 10:00 to 11:00 followed by
                            // one starting 11:30 gets a placeholder built from 11:30 and 11:00 in
                            // between, and the same instant written differently also counts as a
                            // gap.
                            if (previousEndTime != null && !previousEndTime.isEmpty() && cldListing.getStartDate() != null && !cldListing.getStartDate().equals(previousEndTime)) {
                                if (epg.getChannelList() != null && epg.getChannelList().size() > i && epg.getChannelList().get(i) != null && epg.getChannelList().get(i).getId()!=null) {

                                    try {
                                        int chID = epg.getChannelList().get(i).getId();
                                        Listing BlimCldListing = new Listing("", cldListing.getStartDate(), "listing",
                                                chID, new Program("Series", "Example Channel", "program",
                                                chID, null, null,
                                                "Example Channel", null), previousEndTime
                                        );

                                        List.add(BlimCldListing);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Each real listing is kept after any placeholder, and its end becomes
                            // the reference for the next one; a null end stops the check for the
                            // following listing.
                            List.add(cldListing);
                            previousEndTime = cldListing.getEndDate();
                        }

                        // The listings are only rewritten when placeholders were added, since each
                        // gap adds one entry.
                        if (List.size() != epg.getChannelList().get(i).getListings().size()) {
                            epg.getChannelList().get(i).getListings().clear();
                            epg.getChannelList().get(i).getListings().addAll(List);
                        }
                    }
                } catch (Exception e){e.printStackTrace();}

                // Grid and player are shown before the deep link is handled, so a deep link acts
                // on an adapter that already exists.
                showEpg(epg);

                Map<String, Object> deepLinkParams = DeepLinkManager.params;
                // With no pending deep link the title and description of the current channel are
                // shown at once.
                if (deepLinkParams.isEmpty()) {
                    DeepLinkManager.reset();
                    showChannelInfo(epg.getChannelList().get(currentChannelIndex));
                } else {
                    if (deepLinkParams.containsKey("channelId")) {
                        // The channelId parameter must hold an Integer, which the cast unboxes.
                        int channelId = (int) deepLinkParams.get("channelId");
                        for (Channel channel : epg.getChannelList()) {
                            if (channel.getId() != null && channel.getId() == channelId) {
                                // A deep link to a channel outside the user's tier is dropped, the
                                // blocked feature is tracked and the upgrade screen is opened
                                // instead of playing.
                                if (!channel.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(getActivity()))) {
                                    DeepLinkManager.reset();
                                    trackBlockedFeature(0);
                                    return;
                                }
                                break;
                            }
                        }
                    }

                    // Any deep link type other than the EPG grid selects the linked channel.
                    if (DeepLinkManager.currentType != DeepLinkManager.DeepLinkType.EPG_GRID) {

                        int pos = -1;

                        for (int i = 0; i < epg.getChannelList().size(); i++) {
                            Channel channel = epg.getChannelList().get(i);
                            if (channel.getId() != null && deepLinkParams.get("channelId") != null && channel.getId() == (int) deepLinkParams.get("channelId")) {
                                pos = i;
                                break;
                            }
                        }

                        if (pos >= 0) {
                            Channel clickedChannel = epg.getChannelList().get(pos);
                            // The selection is posted 500 ms later, after the adapter set by
                            // showEpg has been attached; the deep link state is left for that
                            // runnable.
                            new Handler().postDelayed(new MixedTaskRunnable(this, clickedChannel, 0), 500);
                            return;
                        }
                        // A channel id that is absent from the list clears the deep link and does
                        // nothing else.
                        DeepLinkManager.reset();
                        return;
                    }

                    if (getActivity()!=null){
                        View gridButton = getActivity().findViewById(R.id.action_bar_selector_live_epg);
                        // An EPG grid deep link is served by clicking the grid button in the
                        // action bar, which runs gridClickSubscriber.
                        gridButton.callOnClick();
                    }
                }

            } else {
                try {

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
                    // An EPG without channels replaces this fragment in the main container with
                    // the empty-channels screen, padded by bottomInset.
                    EpgEmptyChannelsFragment epgEmptyChannelsFragment = new EpgEmptyChannelsFragment();
                    epgEmptyChannelsFragment.setBottomPadding(bottomInset);
                    fragmentTx.replace(R.id.fragment_main_container, epgEmptyChannelsFragment, EpgEmptyChannelsFragment.class.getSimpleName());
                    fragmentTx.commitAllowingStateLoss();

                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    layoutPlayer.setVisibility(View.GONE);
                    layoutContainerChannel.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }


    };

    public final void showChannelInfo(Channel channel) {
        // Makes the player, channel list and texts visible and fills the title and description
        // from the listing airing now.
        int currentTimeListingIndex = findCurrentListingIndex(channel);
        layoutPlayer.setVisibility(View.VISIBLE);
        layoutContainerChannel.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        if (textViewLiveTitle != null && textViewLiveDescription != null) {
            Program currentProgram;
            if (currentTimeListingIndex >= 0) {
                currentProgram = channel.getListings().get(currentTimeListingIndex).getProgram();
            } else {
                // With no listing airing now, a placeholder program built from the channel id
                // provides the texts; getId must not be null here.
                int id = channel.getId();

                Listing Listing = new Listing("", "", "listing",
                        id, new Program("Series", "Example Channel", "program",
                        id, null, null,
                        "Example Channel", null), ""
                );
                currentProgram = Listing.getProgram();
            }

            if (currentProgram != null) {
                textViewLiveTitle.setText(currentProgram.getTitle());
                textViewLiveDescription.setText(currentProgram.getDescription());
            }
        }
    }

    /**
     * Click handling for the action bar grid button, built from DownloadsAndEpgAction with this
     * fragment and code 1.
     */
    public Action1<Void> gridClickSubscriber = new DownloadsAndEpgAction(this, 1);

    public final void setupGridButton() {

        try {
            if (getActivity()!=null){
                // The grid button lives in the activity's action bar, not in this fragment's view;
                // any failure to find or wire it is swallowed.
                ImageView gridButton = getActivity().findViewById(R.id.action_bar_selector_live_epg);
                gridButton.setImageResource(R.drawable.selector_live_grid);

                // throttleFirst passes the first click in each 500 ms window, so a double tap
                // opens the grid once.
                disposables.add(RxView.clicks(gridButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(gridClickSubscriber));
            }
        } catch (Exception e) {
        }
    }

    public final void attachCastMiniPlayer() {

        try {
            if (getActivity()!=null){
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                BlimCastMiniPlayerFragment miniPlayerFragment = (BlimCastMiniPlayerFragment)fragmentManager.findFragmentByTag(getString(R.string.tag_cast_mini_player));
                if (miniPlayerFragment != null && miniPlayerFragment.isAdded()) {
                    // The mini player reports channel changes through accept(int) and visibility
                    // through a LiveMiniPlayerListener on this fragment; onDetach clears both.
                    miniPlayerFragment.intCallback = this;
                    miniPlayerFragment.visibilityListener = new LiveMiniPlayerListener(this);

                    if (miniPlayerFragment.isVisible()) {

                        // leave room for the 72dp mini player
                        Resources system = Resources.getSystem();
                        // 72 dp in pixels from the system density: at 480 dpi this is 480 / 160 *
                        // 72 = 216 px.
                        float miniPlayerHeight = system.getDisplayMetrics().densityDpi / 160.0F * 72.0F;
                        if (Float.isNaN(miniPlayerHeight)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        // Any exception here, including a fragment of another type under the mini
                        // player tag, leaves the padding unchanged.
                        applyBottomPadding(Math.round(miniPlayerHeight));

                    }
                }

            }
        } catch (Exception ignored) {
        }
    }

    public final void applyBottomPadding(int bottomPadding) {

        if (TrackingManager.getInstance() != null) {
            // Phones and tablets pad differently; without TrackingManager nothing changes.
            if (!TrackingManager.getInstance().isTablet()) {

                if (recyclerViewChannels != null) {

                    // 16dp top padding
                    float padding = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0F * 16.0F;
                    if (Float.isNaN(padding)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // Bottom padding is bottomInset plus the requested amount, e.g. 0 + 216 px
                    // while the mini player shows.
                    recyclerViewChannels.setPadding(0, Math.round(padding), 0, bottomInset + bottomPadding);
                }
            } else {

                if (recyclerViewChannels != null) {

                    // Tablets get no top padding, and the left scroll view gets the same bottom
                    // padding as the list.
                    recyclerViewChannels.setPadding(0, 0, 0, bottomInset + bottomPadding);
                }

                if (scrollViewLeft != null) {

                    scrollViewLeft.setPadding(0, 0, 0, bottomInset + bottomPadding);
                }
            }
        }
    }

    public final void playSelectedChannel() {
        // Needs an existing player and an index inside the channel list; otherwise nothing
        // happens.
        if (livePlayerFragment != null && currentEpg != null && currentEpg.getChannelList() != null && currentChannelIndex < currentEpg.getChannelList().size()) {

            Channel selectedChannel = currentEpg.getChannelList().get(currentChannelIndex);
            int currentTimeListingIndex = findCurrentListingIndex(selectedChannel);

            Listing currentListing;
            if (currentTimeListingIndex >= 0) {
                currentListing = selectedChannel.getListings().get(currentTimeListingIndex);
            } else {
                // No listing airing now: a placeholder listing built from the channel id is
                // played; getId must not be null here.
                int id = selectedChannel.getId();

                currentListing = new Listing("", "", "listing",
                        id, new Program("Series", "Example Channel", "program",
                        id, null, null,
                        "Example Channel", null), ""
                );
            }

            CastContext castContext = null;
            try {
                if (getActivity()!=null){
                    castContext = CastContext.getSharedInstance(getActivity());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // While cast is connected the channel is sent to the receiver and the artwork is shown
            // in place of local video.
            if (castContext != null &&
                    castContext.getCastState() == CastState.CONNECTED) {
                try {

                    String imageUrl = "";
                    if (selectedChannel.getPicture() != null) {
                        List<Version> versions = selectedChannel.getPicture().getVersions();
                        for (int i = 0; i < versions.size(); i++) {
                            if (versions.get(i).getProfile() != null && versions.get(i).getProfile().equals("h6")) {
                                imageUrl = versions.get(i).getLink();
                                break;
                            }
                        }

                    }

                    layoutPlayerImage.setVisibility(View.VISIBLE);

                    if (getContext()!=null){
                        RequestBuilder<Bitmap> bitmapRequest = Glide.with(getContext().getApplicationContext()).asBitmap();
                        bitmapRequest.load(imageUrl);
                        bitmapRequest.into(new com.bumptech.glide.request.target.CustomTarget() {

                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Bitmap cropBitmap = AppHelper.cropBitmap((Bitmap) resource);
                                if (getContext()!=null){
                                    RequestBuilder<Drawable> imageRequest = Glide.with(getContext()
                                            .getApplicationContext())
                                            .load(cropBitmap);
                                    imageRequest.apply(new RequestOptions().placeholder(getContext().getDrawable(R.drawable.background_asset_placeholder)))
                                            .into(layoutPlayerImage);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
                    }
                } catch (Exception e) {
                }

                // Cast the channel unless the mini player is already playing it
                if (getActivity()!=null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    BlimCastMiniPlayerFragment miniPlayerFragment = (BlimCastMiniPlayerFragment)fragmentManager.findFragmentByTag(getString(R.string.tag_cast_mini_player));
                    // Media is loaded unless a visible mini player already reports this channel's
                    // id; a -1 or null id always loads.
                    if (miniPlayerFragment == null || !miniPlayerFragment.isAdded() || !miniPlayerFragment.isVisible() || miniPlayerFragment.channelId == -1
                            || selectedChannel.getId() == null || selectedChannel.getId() != miniPlayerFragment.channelId) {
                        CastLoader.loadMedia(getActivity().getApplicationContext(), selectedChannel, currentListing, null);
                    }
                }

            } else {
                // Without a cast session the local player switches channel and the artwork is
                // hidden.
                layoutPlayerImage.setVisibility(View.GONE);
                layoutPlayerImage.setBackground(null);
                livePlayerFragment.changeChannel(selectedChannel, currentListing);

            }
        }

    }

    public final void lockPortrait() {
        if (TrackingManager.getInstance() != null) {
            // Tablets keep whatever orientation they have.
            if (TrackingManager.getInstance().isPhone()) {

                if (getActivity()!=null)
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only phones handle rotation here; other devices only run the default handling.
        if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone()) {

            if (getActivity()!=null) {

                // only react while the orientation follows the sensor
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                    switch (newConfig.orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            if (livePlayerFragment != null) {
                                // A player without a controller and without cast artwork is
                                // rebuilt, so the new one starts maximized through
                                // currentOrientation; otherwise the existing player is told to
                                // lock its controls.
                                if (livePlayerFragment.playerController == null && layoutPlayerImage.getVisibility() != View.VISIBLE) {
                                    livePlayerFragment = null;
                                    showLivePlayer();
                                } else {
                                    livePlayerFragment.setControlsLocked(true);
                                }
                            } else if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_main_container) instanceof LiveFragment) {
                                maximizePlayer(true);
                            }

                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            // back from landscape: shrink the player or recreate it
                            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                                if (livePlayerFragment != null && (livePlayerFragment.playerController != null || layoutPlayerImage.getVisibility() == View.VISIBLE)) {
                                    livePlayerFragment.setPlaybackState(true, false);
                                } else {
                                    livePlayerFragment = null;
                                    showLivePlayer();
                                }
                            }
                            break;
                    }
                }
            }
            // Recorded after handling, so the next event can tell where it came from and
            // showLivePlayer picks the matching control state.
            this.currentOrientation = newConfig.orientation;

        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Phones only, and only when isVisible() holds.
     */
    public final void allowAutoRotate() {
        if (TrackingManager.getInstance() != null) {
            if (TrackingManager.getInstance().isPhone()) {
                if (getActivity()!=null && isVisible())
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public final void showEpg(Epg epg) {
        if (epg != null) {
            List<Channel> channels = epg.getChannelList();
            // A new adapter is built on every call, starting at currentChannelIndex with this
            // fragment as listener.
            channelAdapter = new LiveChannelRecyclerViewAdapter(getContext(), channels, currentChannelIndex, this);
            // Restarting the timer here starts the per-minute refresh for the new adapter.
            refreshTimer.start();
            // The view cache equals the channel count, so rows scrolled off screen keep their
            // views instead of being rebound.
            recyclerViewChannels.setItemViewCacheSize(channels.size());
            if (channelAdapter != null)
                recyclerViewChannels.setAdapter(channelAdapter);
            // Only builds a player if none exists; an existing one keeps playing.
            showLivePlayer();
        }
    }

    public final int findCurrentListingIndex(Channel channel) {
        int currentTimeListingIndex = -1;
        List<Listing> Listings = channel.getListings();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        long relativeDate = Calendar.getInstance().getTimeInMillis();
        // Picks the first listing with a non-empty program title whose start is at or before now
        // and whose end is at or after now; both bounds are inclusive.
        for (int i = 0; i < Listings.size(); i++) {
            Listing listing = Listings.get(i);
            if (listing != null && listing.getProgram() != null && listing.getProgram().getTitle() != null && !listing.getProgram().getTitle().isEmpty()) {
                try {
                    if (listing.getEndDate() != null && listing.getStartDate() != null && formatter.parse(listing.getEndDate()) != null && formatter.parse(listing.getStartDate()) != null
                            &&
                            formatter.parse(listing.getEndDate()).getTime() >= relativeDate
                            && formatter.parse(listing.getStartDate()).getTime() <= relativeDate) {
                        currentTimeListingIndex = i;
                        break;
                    }
                } catch (ParseException e) {
                    // A listing with an unparsable date is skipped, and -1 is returned when none
                    // matches.
                    e.printStackTrace();
                }
            }
        }
        return currentTimeListingIndex;
    }

    /**
     * Returns (0, 0) when getContext() or the window manager is null.
     */
    public final Point getDisplaySize() {
        Point size = new Point();
        if (getContext()!=null){
            WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (window != null) {
                window.getDefaultDisplay().getSize(size);
            }
        }
        return size;
    }

    public final void maximizePlayer(boolean isPlaying) {
        if (maximizedSize != null) {
            // Marked maximized before the layout changes, so onResume will undo it even if a later
            // step fails.
            playerMaximized = true;

            // A phone not yet playing maximized is forced into sensor landscape, and an
            // EpgRunnable with code 1 is posted after 5 seconds.
            if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && !isPlaying && getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                new Handler().postDelayed(new EpgRunnable(this, 1), 5000);
            }

            // Header, corners, toolbar, channel list and action bar are hidden so the player fills
            // the screen.
            viewHeader.setVisibility(View.GONE);

            playerCorners.setVisibility(View.GONE);
            if (toolbarListener != null) {
                toolbarListener.setToolbarVisible(false);
            }
            layoutContainerChannel.setVisibility(View.GONE);

            actionBarController.hide();

            layoutPlayer.getLayoutParams().width = maximizedSize.x;
            layoutPlayer.getLayoutParams().height = maximizedSize.y;

            // The player is moved to the left edge; minimizePlayer restores x from
            // playerOffset[0].
            layoutPlayer.setX(0);
            Log.d("LiveFragment", "requestLayout maximizePlayer");

            layoutPlayer.requestLayout();

            if (overlayFragment == null) {
                overlayFragment = new FragmentCleanupHost();
                // The cleanup callback is a FilterPredicate with this fragment and code 1, set
                // once when the overlay is first created.
                overlayFragment.cleanupCallback = new FilterPredicate(this, 1);
            }
            try {

                if (getActivity()!=null && getActivity().getSupportFragmentManager() != null) {
                    // With flag 0 this pops every entry above the overlay's named entry and keeps
                    // the entry itself, if it is on the stack.
                    getActivity().getSupportFragmentManager().popBackStackImmediate(overlayFragment.getClass().getSimpleName(), 0);
                    if (getActivity()!=null){
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                        boolean isInBack = false;

                        // The overlay is added only when no back stack entry carries its name and
                        // it is not already added, so repeated maximize calls keep one entry.
                        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                            String stackEntry = fragmentManager.getBackStackEntryAt(i).getName();

                            if (overlayFragment.getClass().getSimpleName().equals(stackEntry)) {
                                isInBack = true;
                                break;
                            }
                        }

                        if (!isInBack && !overlayFragment.isAdded()) {
                            if (getActivity()!=null){
                                FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
                                // Container id 0 adds the overlay without a view container; its
                                // back stack entry is what minimizePlayer pops.
                                fragmentTransaction.add(0, overlayFragment, overlayFragment.getClass().getSimpleName());
                                fragmentTransaction.addToBackStack(overlayFragment.getClass().getSimpleName());
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        }
                    }

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final void minimizePlayer(boolean isPlaying, boolean isMiniPlayer) {
        if (minimizedSize != null) {
            playerMaximized = false;
            // Leaving full size pops the overlay entry, except in mini player mode.
            if (!isMiniPlayer && getActivity()!=null)
                getActivity().getSupportFragmentManager().popBackStack();

            // On phones, when not playing or in mini player mode, portrait is locked and an
            // InitTaskRunnable with code 2 is posted after 5 seconds.
            if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isPhone() && (!isPlaying || isMiniPlayer)) {
                lockPortrait();
                new Handler().postDelayed(new InitTaskRunnable(this, 2), 5000);
            }

            viewHeader.setVisibility(View.VISIBLE);
            playerCorners.setVisibility(View.VISIBLE);
            if (toolbarListener != null) {
                toolbarListener.setToolbarVisible(true);
            }
            layoutContainerChannel.setVisibility(View.VISIBLE);

            // Restores the title and the opaque action bar background.
            updateActionBar();

            layoutPlayer.getLayoutParams().width = minimizedSize.x;
            layoutPlayer.getLayoutParams().height = minimizedSize.y;

            // Restores the x position recorded on first layout: the left margin on phones, the
            // measured x on tablets.
            layoutPlayer.setX(playerOffset[0]);
            Log.d("LiveFragment", "requestLayout minimizePlayer");

            layoutPlayer.requestLayout();
        }
    }

    /**
     * getActivity() must be a MainActivity for the upgrade prompt.
     */
    public void trackBlockedFeature(int position) {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("eventName", "tapOnBlockedFeature");
        parameters.put("featureKey", "live_tv");
        // The event carries the feature key "live_tv" and the user's tier, tagged with "EPG List
        // Screen".
        parameters.put("userTier", PrivilegesUtils.INSTANCE.getUserTier(getActivity()));

        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, parameters, "EPG List Screen");
        ((MainActivity) getActivity()).showPlans(null, "EPG List Screen", false);
    }

    public void playChannelAtIndex(int channelId) {
        // channelId is used as a position in currentEpg's list; a position past the end does
        // nothing.
        if (currentEpg.getChannelList() != null && channelId < currentEpg.getChannelList().size()) {
            Channel channelToPlay = currentEpg.getChannelList().get(channelId);
            if (channelToPlay != null) {
                // The listing screen opens at the listing airing now, which is -1 when none is.
                openListingFragment(channelToPlay, findCurrentListingIndex(channelToPlay));
            }
        }
    }

    public final void showLivePlayer() {

        // Does nothing while a player exists or while the EPG has no channels; callers clear
        // livePlayerFragment to force a rebuild.
        if (livePlayerFragment == null) {
            if (currentEpg != null
                    && currentEpg.getChannelList() != null
                    && !currentEpg.getChannelList().isEmpty()
            ) {
                // currentChannelIndex must be inside the list, or get throws.
                Channel selectedChannel = currentEpg.getChannelList().get(currentChannelIndex);

                int currentTimeListingIndex = findCurrentListingIndex(selectedChannel);

                int parentContainerId = R.id.fragment_main_container;

                layoutPlayer.setVisibility(View.VISIBLE);
                layoutContainerChannel.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                Listing currentListing;
                if (currentTimeListingIndex >= 0) {
                    currentListing = selectedChannel.getListings().get(currentTimeListingIndex);
                } else {
                    // No listing airing now: a placeholder listing built from the channel id is
                    // played; getId must not be null here.
                    int id = selectedChannel.getId();

                    currentListing = new Listing("", "", "listing",
                            id, new Program("Series", "Example Channel", "program",
                            id, null, null,
                            "Example Channel", null), ""
                    );
                }

                Bundle bundle = new Bundle();
                livePlayerFragment = new BlimLivePlayerFragment();
                // The channel goes in under the lower-cased simple class name, "channel", and the
                // listing under "currentListing".
                bundle.putSerializable(Channel.class.getSimpleName().toLowerCase(), selectedChannel);
                bundle.putSerializable("currentListing", currentListing);

                livePlayerFragment.setArguments(bundle);
                // The player calls back here as parent, player info provider and live fragment,
                // and its swipes move to the next or previous permitted channel.
                livePlayerFragment.parentListener = this;
                livePlayerFragment.swipeListener = new LivePlayerController.SwipeListener() {
                    @Override
                    public void onSwipeLeft() {

                        userSwipeToLeft();

                    }

                    @Override
                    public void onSwipeRight() {

                        userSwipeToRight();
                    }
                };
                livePlayerFragment.playerInfo=this;
                livePlayerFragment.liveFragment = this;

                // A player created in landscape starts maximized, otherwise minimized.
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    livePlayerFragment.setPlayerControlState(BlimLivePlayerFragment.PlayerControlState.MAXIMIZED);
                } else {
                    livePlayerFragment.setPlayerControlState(BlimLivePlayerFragment.PlayerControlState.MINIMIZED);
                }

                // When isVisible() is false the new fragment stays assigned but is neither added nor
                // cast, so later calls do nothing until the field is cleared.
                if (isVisible()){
                    CastContext castContext = null;
                    try {
                        if (getActivity()!=null){
                            castContext = CastContext.getSharedInstance(getActivity());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (castContext!=null && castContext.getCastState()== CastState.CONNECTED){
                        try {
                            String imageUrl = "";
                            // Artwork uses the first picture version whose profile is "h6", or an
                            // empty URL if there is none.
                            if (selectedChannel.getPicture() != null) {
                                List<Version> versions = selectedChannel.getPicture().getVersions();
                                for (int i = 0; i < versions.size(); i++) {
                                    if (versions.get(i).getProfile() != null && versions.get(i).getProfile().equals("h6")) {
                                        imageUrl = versions.get(i).getLink();
                                        break;
                                    }
                                }

                            }

                            layoutPlayerImage.setVisibility(View.VISIBLE);

                            if (getContext()!=null){
                                RequestBuilder<Bitmap> bitmapRequest = Glide.with(getContext().getApplicationContext()).asBitmap();
                                bitmapRequest.load(imageUrl);
                                bitmapRequest.into(new com.bumptech.glide.request.target.CustomTarget() {

                                    @Override
                                    public void onResourceReady(Object resource, Transition transition) {
                                        Bitmap cropBitmap = AppHelper.cropBitmap((Bitmap) resource);
                                        if (getContext()!=null){
                                            RequestBuilder<Drawable> imageRequest = Glide.with(getContext()
                                                    .getApplicationContext())
                                                    .load(cropBitmap);

                                            imageRequest.apply(new RequestOptions().placeholder(getContext().getDrawable(R.drawable.background_asset_placeholder)))
                                                    .into(layoutPlayerImage);
                                        }

                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }

                        boolean openPlayer = true;
                        BlimCastMiniPlayerFragment miniPlayerFragment = null;

                        try {

                            if (getActivity()!=null){
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                miniPlayerFragment = (BlimCastMiniPlayerFragment)fragmentManager.findFragmentByTag(getString(R.string.tag_cast_mini_player));
                                // A visible mini player with a known channel id means a cast
                                // session is already playing, so no new media is loaded.
                                if (miniPlayerFragment!=null && miniPlayerFragment.isAdded() && miniPlayerFragment.isVisible() && miniPlayerFragment.channelId!=-1){
                                    // this here is the fragment, so the mini player's channel
                                    // reports reach accept(int).
                                    miniPlayerFragment.intCallback = this;
                                    openPlayer = false;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while checking the mini player falls back to loading
                            // media directly.
                            openPlayer = true;
                        }

                        // The mini player is already casting: follow its channel instead of starting a new session
                        if (!openPlayer) {
                            try {
                                if (channelAdapter!=null){

                                    // The mini player plays another channel: the player is cleared
                                    // and a LiveChannelRunnable with the mini player is posted
                                    // after 500 ms.
                                    if (selectedChannel.getId()!=null && selectedChannel.getId()!=miniPlayerFragment.channelId){
                                        livePlayerFragment=null;
                                        new Handler().postDelayed(new LiveChannelRunnable(this, miniPlayerFragment, 0), 500);
                                    }
                                    else{

                                        // Same channel: its adapter position is looked up and a
                                        // DispatchRunnable with that position is posted after 500
                                        // ms, if the list still exists.
                                        int currentPlayingPosition = channelAdapter.findPositionOfChannel(miniPlayerFragment.channelId);

                                        if (recyclerViewChannels != null) {
                                            new Handler().postDelayed(new DispatchRunnable(this, currentPlayingPosition, 2), 500);
                                        }
                                    }


                                }
                            } catch (Exception ignored) {
                            }
                        }

                        if (openPlayer) {
                            if (getActivity()!=null && getActivity().getApplicationContext()!=null)
                                CastLoader.loadMedia(getActivity().getApplicationContext(), selectedChannel, currentListing, null);
                        }
                    }
                    else{

                        if (getActivity()!=null ){

                            FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
                            Fragment fragment = fragmentManager.findFragmentById(parentContainerId);
                            // The local player is added only when this fragment is the one in the
                            // main container; its tag is its class name, which accept(boolean)
                            // uses to find it.
                            if (fragment instanceof LiveFragment) {
                                layoutPlayerImage.setVisibility(View.GONE);
                                layoutPlayerImage.setBackground(null);

                                try {

                                    FragmentManager fragmentManager1 = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
                                    fragmentTransaction.add(R.id.layout_fragment_live_player, livePlayerFragment, livePlayerFragment.getClass().getSimpleName());
                                    fragmentTransaction.commitAllowingStateLoss();
                                } catch (IllegalStateException ex) {
                                    ex.printStackTrace();
                                }
                            } else {

                                // When another fragment covers the main container the player is
                                // dropped and the listing is treated as shown.
                                removeLivePlayerFragment();

                                epgListingShown = true;
                            }
                        }
                    }
                }

            }
        }
    }

    // Plays the next channel available to the user's tier, wrapping around
    private void userSwipeToRight() {

        // Swipes only change channel while the adapter's canPlay flag is false.
        if (channelAdapter!=null && !channelAdapter.canPlay.get()){

            if (channelAdapter.channels.isEmpty() || channelAdapter.channels.size()==1) {
                return;
            }
            // With 5 channels, the selection at 3 and tier channels at 1 and 4, the forward scan
            // picks 4; with the selection at 4 the wrap scan from 0 picks 1.
            int nextItemSelected = LiveChannelRecyclerViewAdapter.selectedPosition;
            for (int i = nextItemSelected + 1; i < channelAdapter.channels.size(); i++) {
                Channel channel = channelAdapter.channels.get(i);
                if (channel.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(channelAdapter.context))) {
                    nextItemSelected = i;
                    break;
                }
            }


            if (nextItemSelected == LiveChannelRecyclerViewAdapter.selectedPosition) {
                for (int i = 0; i < LiveChannelRecyclerViewAdapter.selectedPosition; i++) {
                    Channel channel = channelAdapter.channels.get(i);
                    if (channel.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(channelAdapter.context))) {
                        nextItemSelected = i;
                        break;
                    }
                }
            }

            // If no other channel is in the user's tier the swipe is ignored.
            if (nextItemSelected == LiveChannelRecyclerViewAdapter.selectedPosition) return;

            // Playback is allowed before the selection, so the adapter plays the chosen channel;
            // selection errors are swallowed.
            channelAdapter.setPlaybackAllowed(true);
            try {
                channelAdapter.selectChannel(nextItemSelected);

            } catch (Exception ignored) {
            }
        }
    }

    // Plays the previous channel available to the user's tier, wrapping around
    private void userSwipeToLeft() {

        if (channelAdapter!=null && !channelAdapter.canPlay.get()){

            if (channelAdapter.channels.isEmpty() || channelAdapter.channels.size()==1) {
                return;
            }
            // With 5 channels, the selection at 1 and tier channels at 0 and 3, the backward scan
            // picks 0; with the selection at 0 the wrap scan from the end picks 3.
            int nextItemSelected = LiveChannelRecyclerViewAdapter.selectedPosition;
            for (int i = nextItemSelected - 1; i >= 0; i--) {
                Channel channel = channelAdapter.channels.get(i);
                if (channel.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(channelAdapter.context))) {
                    nextItemSelected = i;
                    break;
                }
            }

            if (nextItemSelected == LiveChannelRecyclerViewAdapter.selectedPosition) {
                for (int i = channelAdapter.channels.size() - 1; i > LiveChannelRecyclerViewAdapter.selectedPosition; i--) {
                    Channel channel = channelAdapter.channels.get(i);
                    if (channel.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(channelAdapter.context))) {
                        nextItemSelected = i;
                        break;
                    }
                }
            }

            // No other tier channel was found in either direction, so nothing changes.
            if (nextItemSelected == LiveChannelRecyclerViewAdapter.selectedPosition) return;

            // Playback is allowed before the selection, matching the rightward swipe.
            channelAdapter.setPlaybackAllowed(true);
            try {
                channelAdapter.selectChannel(nextItemSelected);

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * getActivity() must implement ActivityState. When commits are not allowed the field stays set, so
     * callers still see a player.
     */
    public final void removeLivePlayerFragment() {

        if (livePlayerFragment != null && getActivity()!=null && ((ActivityState) getActivity()).isActive()) {


            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.remove(livePlayerFragment);
            fragmentTransaction.commitAllowingStateLoss();
            // Cleared only after the remove is committed, so showLivePlayer can build a new
            // player.
            livePlayerFragment = null;
        }
    }

    public final void openListingFragment(Channel channel, int position) {

        // A channel without listings opens nothing and keeps the player.
        if (!channel.getListings().isEmpty()) {

            epgListingShown = true;

            // The player is removed before the listing screen covers it.
            removeLivePlayerFragment();

            if (getArguments() != null) {
                 // The listing fragment is built only when this fragment has arguments, starting
                 // at the given listing position with the bottom inset and this fragment as player
                 // listener.
                 epgListingFragment = EpgListingLiveFragment.newInstance(channel, position, true);
                 epgListingFragment.basePaddingBottom = bottomInset;
                 epgListingFragment.playerListener = this;
            }

            if (getActivity()!=null){

                try {

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // Slides in from the right and slides out to the right when popped.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);

                    fragmentTransaction.add(R.id.fragment_main_container, epgListingFragment, EpgListingLiveFragment.class.getSimpleName());
                    fragmentTransaction.addToBackStack(EpgListingLiveFragment.class.getSimpleName());
                    // A plain commit throws IllegalStateException after the activity state is
                    // saved; that is logged and the screen is not opened.
                    fragmentTransaction.commit();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

            }
        }
    }
}
