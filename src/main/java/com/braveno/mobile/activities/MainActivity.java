/*
 * Hosts the app's bottom-menu screens and keeps the menu, toolbar, cast controls and network state
 * in step with whichever fragment is in the main container. onCreate builds one tab view per
 * titled menu item from DataManager, tags each with its device view, and shows the first item.
 * switchFragment turns a menu position into a fragment, and showFragment commits it under that
 * same device view tag, so updateMenuSelection, onClick and onBackStackChanged can match tabs to
 * the current fragment by comparing tags. Deep links held as static state in DeepLinkManager are
 * routed by handleDeepLink, both at creation and on each emission of the deep link subject.
 * onResume registers cast listeners, a connectivity receiver and a reactive network subscription,
 * and onPause undoes each of them; fragments call back in through the scroll, toolbar, player
 * control and data source interfaces.
 */
package com.braveno.mobile.activities;

import com.jakewharton.rxbinding.view.RxView;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.callbacks.AssetClickHandler;
import app.callbacks.BaseActivity;
import app.callbacks.CastIntroOverlayRunnable;
import app.callbacks.DispatchRunnable;
import app.callbacks.DownloadsAndEpgAction;
import app.callbacks.InitTaskRunnable;
import app.callbacks.MainActivityRefresher;
import app.callbacks.ResultCallback;
import app.callbacks.ShowFragmentTask;
import app.callbacks.WidgetObserver;

import app.cast.CastSessionManager;

import player.MainToolbarController;
import app.player.PlayerControls;

import api.actions.AccountInfoObservable;
import api.actions.WidgetObservable;
import api.actions.WatchlistAction;

import butterknife.BindView;
import butterknife.ButterKnife;

import callbacks.ActivityState;
import callbacks.ToolbarController;
import callbacks.DataSourceProvider;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.menu.Item;
import com.braveno.blimcore.data.models.menu.Menu;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.common.utils.WatchlistManager;
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider;
import com.braveno.mobile.cast.BlimMediaRouteButton;
import com.braveno.mobile.fragments.EpgFragment;
import com.braveno.mobile.fragments.EpgUnregisteredFragment;
import com.braveno.mobile.fragments.HomeFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.braveno.mobile.fragments.ProfilePersonalizationFragment;
import com.braveno.mobile.fragments.ProfileSelectionFragment;
import com.braveno.mobile.fragments.SearchFragment;
import com.braveno.mobile.fragments.SettingsDownloadsFragment;
import com.braveno.mobile.fragments.SettingsFragment;
import com.braveno.mobile.fragments.SettingsUnregisteredFragment;
import com.braveno.mobile.viewmodel.HomePageViewModel;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.gms.tasks.Task;

import com.github.pwittchen.reactivenetwork.library.Connectivity;
import com.github.pwittchen.reactivenetwork.library.Preconditions;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.internet.observing.error.DefaultErrorHandler;
import com.github.pwittchen.reactivenetwork.library.internet.observing.strategy.SocketInternetObservingStrategy;

import rx.Subscription;

import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.SessionManagerListener;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

import rating.ReviewTimestamps;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callback interfaces that hosted fragments use to reach the activity: scroll
 * offsets from the home screen, toolbar visibility from the live screen, toolbar changes for the
 * player, and ExoPlayer data source factories.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener, DataSourceProvider,
        ActivityState, HomeFragment.ScrollListener, LiveFragment.ToolbarVisibilityListener, PlayerControls {

    public static final int REQUEST_CODE_DEFAULT = 0;
    /**
     * Fields annotated with BindView stay null until ButterKnife.bind runs in onCreate after
     * setContentView, so no code may read them earlier.
     */
    @BindView(R.id.main_parent_layout)
    public RelativeLayout mainLayout;
    @BindView(R.id.fragment_main_container)
    public FrameLayout frameMainContainer;
    /**
     * Holds one inflated tab per titled menu item. Each child's tag is its device view string,
     * which is compared against fragment tags to decide which tab is selected.
     */
    @BindView(R.id.menu_container)
    public LinearLayout menuContainer;
    @BindView(R.id.mediaRouteButton1)
    public BlimMediaRouteButton mediaRouteButton1;
    @BindView(R.id.mediaRouteButton5)
    public BlimMediaRouteButton mediaRouteButton5;
    /**
     * setProgressVisibility adds the shared progress bar to this layout, centred, on its first
     * call.
     */
    @BindView(R.id.vixDialogParentLayout)
    public RelativeLayout mainContainer;
    /**
     * Made visible, and the fragment container made invisible, by onBackStackChanged while the
     * device is disconnected; the connected branch of the onResume subscriber hides it again.
     */
    @BindView(R.id.network_layout)
    public LinearLayout networkErrorLayout;
    /**
     * Filled once by setupCastButtons from the shared cast context's current session while it is
     * still null.
     */
    public CastSession castSession2;
    /**
     * Stays null when CastContext.getSharedInstance throws in onCreate, and is reset to null in
     * onPause when the activity is finishing; every cast step checks it before use.
     */
    public CastContext castContext;
    /**
     * Created in onCreate, added in setupCastButtons and onResume, and removed in onPause.
     */
    public CastStateListener castStateListener;
    public com.google.android.gms.cast.framework.IntroductoryOverlay castSessionListener;
    /**
     * Replaced on each onResume and unsubscribed in onPause; connectivityCheckSubscription is the
     * socket probe that runs only while the network reports disconnected.
     */
    public Subscription networkSubscription;
    public Subscription connectivityCheckSubscription;

    /**
     * Its alpha runs from 0 to 1 as the home screen scrolls (see onScroll), and setToolbarVisible
     * forces it to 0 or 1.
     */
    public View actionBarBackground;
    public View menuParent;
    public Toolbar toolbar = null;

    /**
     * Handed to fragments through getSource.
     */
    public ToolbarController toolbarController;
    /**
     * Cleared on every onPause. clear() cancels the current members but leaves the composite
     * usable, so onCreate's widget fetch and onResume's watchlist fetch can still be added after a
     * pause.
     */
    public rx.subscriptions.CompositeSubscription widgetSubscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Also holds the account info calls from onBecameForeground. It is unsubscribed only when
     * finishing or when a deep link sends the user to InitActivity; after that, RxJava cancels
     * anything added to it at once.
     */
    public rx.subscriptions.CompositeSubscription deepLinkSubscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Each search fragment opened from the search shortcut gets the current value and the counter
     * then increases, so the first gets id 1 and the next id 2.
     */
    public int searchIdCounter = 1;

    /**
     * A shared singleton listener. Each add of it is preceded by a remove of the same listener in
     * setupCastButtons and onResume.
     */
    public final SessionManagerListener<CastSession> castSessionObserver = CastSessionManager.INSTANCE;

    /**
     * Volatile because isActive may read it off the main thread; it is set at the start of
     * onDestroy.
     */
    public volatile boolean destroyed = false;
    //view shown while loading the next fragment
    public ProgressBar progressBar = null;

    /**
     * Empty until the first onUserTierChanged call. While it is empty, a tier change does not
     * refresh the home screen.
     */
    public String userTier = "";

    public boolean reconnecting = false;
    /**
     * Registered in onResume for connectivity changes and unregistered in onPause. On Wi-Fi it
     * posts a MainActivityRefresher to run after 1000 ms; on any other network it tells
     * CastSessionManager to keep a non-empty cast namespace when the session ends.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkManager.INSTANCE.getNetworkType(context) == NetworkManager.Connection.WIFI) {
                if (!reconnecting) {
                    reconnecting = true;
                    // A Handler built with no arguments uses the calling thread's looper, and
                    // onReceive runs on the main thread for a receiver registered without a
                    // handler, so the refresher runs on the main thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new MainActivityRefresher(MainActivity.this), 1000);
                    reconnecting = false;
                }
            } else if (!TextUtils.isEmpty(CastSessionManager.INSTANCE.getNamespace())) {
                CastSessionManager.INSTANCE.setClearNamespaceOnEnd(false);
            }
        }
    };

    /**
     * Pairs each registerReceiver with exactly one unregisterReceiver. Unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    public boolean receiverRegistered = false;
    /**
     * Kept so the same callback object can be removed before a new one is added in
     * setupCastButtons, and removed again in onDestroy.
     */
    private MediaRouter.Callback mediaRouterCallback;

    /**
     * Enables every tab only while the application context reports a connection. Both branches of
     * the onResume network subscriber call it, so the tabs follow each connectivity change.
     */
    public static void updateMenuConnectivity(MainActivity mainAct) {
        boolean isConnected = NetworkManager.INSTANCE.isConnected(Blim.instance.getApplicationContext());
        for (int i = 0; i < mainAct.menuContainer.getChildCount(); i++) {
            mainAct.menuContainer.getChildAt(i).setEnabled(isConnected);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the analytics screen name used by the base activity, then gates unpaid users.
        super.onCreate(savedInstanceState);

        analyticsScreen = "Home Screen";

        // An unpaid user is sent to VixNonDismissibleActivity and this activity is marked
        // finishing; the rest of onCreate still runs.
        if (!PrivilegesUtils.INSTANCE.isPaidUser(this)) {
            Intent intent = new Intent(this, VixNonDismissibleActivity.class);
            this.finish();
            this.startActivity(intent);
        }

        // The install date is written only once. On the first run it comes from the package's
        // firstInstallTime, and if the package lookup fails the current time is kept instead.
        SharedPreferences sharedPreferences = getSharedPreferences("BlimRate", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getLong("rta_install_date", 0L) == 0L) {
            Date mNow = new Date();
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                mNow = new Date(packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            editor.putLong("rta_install_date", mNow.getTime());
            Log.d("b", " First install: " + mNow.toString());
        }
        editor.apply();
        // Loads the stored rating state into ReviewTimestamps' static fields for the rest of the
        // app to read.
        ReviewTimestamps.installDate = new Date(sharedPreferences.getLong("rta_install_date", 0L));
        ReviewTimestamps.optOut = sharedPreferences.getBoolean("rta_opt_out", false);
        // two weeks after install, opt out once and run the init task
        if (!ReviewTimestamps.optOut
                && new Date().getTime() - ReviewTimestamps.installDate.getTime() >= 1209600000L) {
            // Worked example: the threshold is 14 × 86,400,000 ms = 1,209,600,000 ms. An install
            // made 15 days ago passes, so opt-out is saved as true and InitTaskRunnable(this, 3)
            // runs. Because opt-out is stored, this branch runs at most once per install unless
            // the preferences are cleared.
            SharedPreferences.Editor optOutEditor = getSharedPreferences("BlimRate", 0).edit();
            optOutEditor.putBoolean("rta_opt_out", true);
            optOutEditor.apply();
            ReviewTimestamps.optOut = true;
            runOnUiThread(new InitTaskRunnable(this, 3));
        }

        // Must come before ButterKnife.bind and every findViewById below, because those look up
        // views in this layout.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this, getWindow().getDecorView());
        // The Play services check runs only when in-app billing is allowed.
        // makeGooglePlayServicesAvailable may prompt the user, and a failed task shows a long
        // toast asking them to update Play services.
        if (DataManager.getInstance().isAllowIab(this)) {
            //check if play services are available
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int status = apiAvailability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);

            Log.i("MAIN", "onCreate: Status= " + apiAvailability.getErrorString(status));
            apiAvailability.makeGooglePlayServicesAvailable(this).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.d("MAIN", "Successfully found required play service");
                    } else {
                        Toast.makeText(MainActivity.this.getApplicationContext(),
                                "Por favor actualice sus servicios de Google Play",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Any RuntimeException here leaves castContext null, so the media route buttons are not
        // set up and later cast steps are skipped.
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (castContext != null) {

            mediaRouteButton1.setActivity(this);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton1);

            mediaRouteButton5.setActivity(this);
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton5);

        }
        // For any cast state other than 1, shows the cast introductory overlay one second later
        // through CastIntroOverlayRunnable.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != 1) {
                    new Handler().postDelayed(new CastIntroOverlayRunnable(MainActivity.this), 1000);
                }
            }

        };

        // Phones are locked to sensor portrait and other devices to sensor landscape. The
        // orientation is left unchanged when no TrackingManager instance exists.
        if (TrackingManager.getInstance() != null) {
            if (TrackingManager.getInstance().isPhone()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            }

        }
        toolbar = (Toolbar) this.findViewById(R.id.action_bar_main);
        getDelegate().setSupportActionBar(toolbar);

        // The bar background starts fully transparent. onScroll raises it as the home screen
        // scrolls.
        toolbarController = new MainToolbarController(this);
        actionBarAlpha = 0;
        actionBarBackground = this.findViewById(R.id.action_bar_background);
        actionBarBackground.setAlpha(actionBarAlpha);

        menuParent = this.findViewById(R.id.menu_parent);
        Menu menu = DataManager.getInstance().getMenu();
        if (menu != null)
            for (Item item : menu.getItems()) {
                // Items without a title add no view. Container child indexes match menu item
                // indexes only while every item has a title, so onClick looks up the menu index
                // by device view before calling switchFragment.
                if (item.getTitle() != null) {
                    // The icon is picked by a case-insensitive match of the device view against
                    // the four menu string resources; any other device view gets the default icon.
                    if (item.getDeviceView().equalsIgnoreCase(getString(R.string.title_bottom_menu_home_v2))) {
                        addMenuItem(item.getTitle(), item.getDeviceView(), R.drawable.ic_menu_selector_home);
                    } else if (item.getDeviceView().equalsIgnoreCase(getString(R.string.title_bottom_menu_search_v2))) {
                        addMenuItem(item.getTitle(), item.getDeviceView(), R.drawable.ic_menu_selector_search);
                    } else if (item.getDeviceView().equalsIgnoreCase(getString(R.string.title_bottom_menu_live_tv_v2))) {
                        addMenuItem(item.getTitle(), item.getDeviceView(), R.drawable.ic_menu_selector_live_tv);
                    } else if (item.getDeviceView().equalsIgnoreCase(getString(R.string.title_bottom_menu_settings_v2))) {
                        addMenuItem(item.getTitle(), item.getDeviceView(), R.drawable.ic_menu_selector_settings);
                    } else {
                        addMenuItem(item.getTitle(), item.getDeviceView(), R.drawable.ic_menu_selector_default);
                    }
                }
            }
        // Click listeners are attached only after every tab has been added, so each inflated tab
        // gets one.
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            menuContainer.getChildAt(i).setOnClickListener(this);
        }
        FragmentManager f = getSupportFragmentManager();
        f.addOnBackStackChangedListener(this);

        // Shows menu position 0 without a back stack entry. The home fragment gets its bottom
        // padding later, in the layout listener below, once the menu has a height.
        switchFragment(0, false);

        // Only loads widget content when resume play widgets exist
        ArrayList<Asset> heroCarruselAssets = new ArrayList<>();
        // Get ids from AppWidgetManager
        int[] appWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(
                new ComponentName(this, ResumePlayWidgetProvider.class)
        );

        // Dynamic widget content is fetched on an io thread and delivered on the main thread to
        // WidgetObserver. The fetch runs only when at least one resume-play widget is placed.
        if (appWidgetIds.length > 0) {

            widgetSubscriptions.add(rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(new WidgetObservable.DynamicContentAction(true),
                    rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new WidgetObserver(this,
                            heroCarruselAssets)));
        }

        // Runs after the first fragment switch. The true argument keeps a pending watchlist link
        // that cannot be handled yet (see handleDeepLink).
        handleDeepLink(true);

        setupCastButtons();

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so it runs only once. Before the first layout,
                // menuContainer.getHeight() returns 0, so the bottom padding is read here.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateMenuSelection();
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
                if (currentFragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) currentFragment;
                    homeFragment.basePaddingBottom = menuContainer.getHeight();
                    homeFragment.setScrollPadding(0);
                }
            }
        });
        // The my-downloads button inside the offline layout is wired to DownloadsAndEpgAction with
        // code 0.
        RxView.clicks(networkErrorLayout.findViewById(R.id.button_my_downloads)).subscribe(new DownloadsAndEpgAction(this, 0));

        deepLinkSubscriptions.add(DeepLinkManager.deepLinkSubject.onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Boolean goToInit) {
                        // False while resumed: the link is routed in place. False while not
                        // resumed: MainActivity is started again with a cleared task. True: every
                        // deep link subscription is cancelled and InitActivity is started with a
                        // cleared task. Errors and completion are ignored.
                        if (!goToInit && MainActivity.this.getLifecycle().getCurrentState()
                                .isAtLeast(Lifecycle.State.RESUMED)) {
                            handleDeepLink(false);
                        } else {
                            Intent intent;
                            if (goToInit) {
                                if (!deepLinkSubscriptions.isUnsubscribed()) {
                                    deepLinkSubscriptions.unsubscribe();
                                }
                                intent = new Intent(getApplicationContext(), InitActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                            }
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            );
                            getApplicationContext().startActivity(intent);
                        }
                    }
                }));
    }

    /**
     * Rebuilds the launcher's dynamic shortcuts. ShortcutManager needs API 25 (N_MR1), so older
     * devices are left unchanged. The current dynamic list is cleared and refilled with a site
     * link (id0), a search entry (id1) and, only when the first carousel asset is non-null, a
     * resume-playback entry (id2) carrying that asset's id. An empty carousel therefore yields two
     * shortcuts.
     */
    public static void updateShortcuts(MainActivity activity, List<Asset> carousel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> list = shortcutManager.getDynamicShortcuts();
                list.clear();

                list.add(new ShortcutInfo.Builder(activity.getApplicationContext(), "id0")
                        .setShortLabel("Sitio")
                        .setLongLabel("Sitio de Vidora")
                        .setIcon(Icon.createWithResource(activity.getApplicationContext().getPackageName(), R.drawable.ic_bar_logo))
                        .setIntent(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.url_blim)))).build());

                // The searchShortCut extra is what handleDeepLink reads to open a fresh search
                // screen.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("searchShortCut", true);

                Intent intent = new Intent(activity, InitActivity.class);
                intent.putExtras(bundle1);
                intent.setAction(Intent.ACTION_VIEW);


                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                );

                list.add(new ShortcutInfo.Builder(activity.getApplicationContext(), "id1")
                        .setShortLabel("Buscar")
                        .setLongLabel("Buscar en Vidora")
                        .setIcon(Icon.createWithResource(activity.getApplicationContext().getPackageName(), R.drawable.ic_search_light))
                        .setIntent(intent).build()
                );

                // Carries assetId and the playbackShortCut flag to the init activity, with the
                // same task-clearing flags as the search shortcut.
                if (carousel.size() > 0 && carousel.get(0) != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("assetId", carousel.get(0).getId());
                    bundle2.putBoolean("playbackShortCut", true);

                    Intent playbackIntent = new Intent(activity.getApplicationContext(), com.braveno.common.activities.InitActivity.class);
                    playbackIntent.putExtras(bundle2);
                    playbackIntent.setAction(Intent.ACTION_VIEW);
                    playbackIntent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );

                    list.add(new ShortcutInfo.Builder(activity.getApplicationContext(), "id2")
                            .setShortLabel("Sigue Viendo")
                            .setLongLabel("Sigue Viendo")
                            .setIcon(Icon.createWithResource(activity.getApplicationContext().getPackageName(), R.drawable.ic_play_light))
                            .setIntent(playbackIntent).build());
                }

                shortcutManager.setDynamicShortcuts(list);

            }
        }
    }

    /**
     * Records the current tier on every call, but refreshes the home screen only when a tier was
     * already known and it has changed. Example: "" to "A" just stores "A"; a later "A" to "B"
     * rebinds the home view model with null and stores "B".
     */
    public final void onUserTierChanged() {
        String newTier = PrivilegesUtils.INSTANCE.getUserTier(this);
        if (!userTier.isEmpty() && !userTier.equals(newTier)) {
            userTier = newTier;
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
            if (currentFragment instanceof HomeFragment) {
                HomePageViewModel viewModel = ((HomeFragment) currentFragment).viewModel;
                if (viewModel != null) {
                    viewModel.bind(null);
                }
            }

        }
        userTier = newTier;
    }

    /**
     * Does nothing without a cast context. The session listener is removed before it is added, and
     * any earlier media router callback is removed before the new one replaces it.
     */
    public final void setupCastButtons() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castSessionObserver, CastSession.class);
            castContext.addCastStateListener(castStateListener);

            castContext.getSessionManager().addSessionManagerListener(castSessionObserver, CastSession.class);
            if (castSession2 == null) {
                castSession2 = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            }
            if (mediaRouterCallback != null) {
                MediaRouter.getInstance(this).removeCallback(mediaRouterCallback);
            }
            // Records the route's id as the cast namespace when a route is selected, and when a
            // changed route reports connection state 2.
            MediaRouter.getInstance(this).addCallback(castContext.getMergedSelector(), mediaRouterCallback = new MediaRouter.Callback() {
                @Override
                public void onRouteChanged(MediaRouter route, MediaRouter.RouteInfo deviceInfo) {
                    if (deviceInfo.getConnectionState() == 2) {
                        CastSessionManager.INSTANCE.setNamespace(deviceInfo.getId());
                    }
                }

                @Override
                public void onRouteSelected(MediaRouter route, MediaRouter.RouteInfo deviceInfo) {
                    CastSessionManager.INSTANCE.setNamespace(deviceInfo.getId());
                }

                @Override
                public void onRouteAdded(MediaRouter route, MediaRouter.RouteInfo deviceInfo) {

                }
            }, 1);

            try {
                // The route buttons are shown for any cast state other than 1 and hidden
                // otherwise. A NullPointerException from this step is only logged.
                if (castContext.getCastState() != 1) {
                    mediaRouteButton1.setVisibility(View.VISIBLE);
                    mediaRouteButton5.setVisibility(View.VISIBLE);
                } else {
                    mediaRouteButton1.setVisibility(View.GONE);
                    mediaRouteButton5.setVisibility(View.GONE);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }


        }
    }

    /**
     * Inflates with attachToRoot false and adds the view explicitly, so the layout params come
     * from menuContainer. The tag set here is the key that every tab-to-fragment comparison uses.
     * A Resources.NotFoundException from the image leaves the tab without an icon, but it is still
     * added.
     */
    public final void addMenuItem(final String title, final String tag, int resImage) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.menu_item_bottom_navigation, menuContainer, false);
        view.setTag(tag);
        TextView textView = (TextView) view.findViewById(R.id.menu_item_text);
        textView.setText(title.toUpperCase());
        ImageView imageView;
        try {
            imageView = (ImageView) view.findViewById(R.id.menu_item_image);
            imageView.setImageResource(resImage);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        menuContainer.addView(view);
    }

    /**
     * Finds the first menu item whose device view equals the argument exactly; this match is
     * case-sensitive, unlike the icon choice in onCreate. DispatchRunnable is posted to the menu
     * container with that index, and nothing happens when no item matches.
     */
    public final void selectMenuItemByDeviceView(String deviceView) {

        int selectedPos = -1;
        Menu menu = DataManager.getInstance().getMenu();
        if (menu != null) {
            for (int j = 0; j < menu.getItems().size(); j++) {
                if (menu.getItems().get(j).getDeviceView() != null && menu.getItems().get(j).getDeviceView().equals(deviceView)) {
                    selectedPos = j;
                    break;
                }
            }
        }

        if (selectedPos >= 0) {
            menuContainer.post(new DispatchRunnable(this, selectedPos, 0));
        }
    }

    /**
     * Requires a loaded menu and a position inside its item list. Fragments receive the item's
     * title and apiLink as the "title" and "apiLink" arguments.
     */
    public final Bundle buildMenuItemArgs(int pos) {
        Bundle args = new Bundle();
        args.putString("title", DataManager.getInstance().getMenu().getItems().get(pos).getTitle());
        args.putString("apiLink", DataManager.getInstance().getMenu().getItems().get(pos).getApiLink());
        return args;
    }

    public final void handleDeepLink(boolean directFromOnCreate) {
        // When no link is pending, a non-empty URL held by analytics is parsed into
        // DeepLinkManager first, so it is routed below like any other link.
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.NONE
                && !BlimAnalytics.INSTANCE.getBlimUrl().isEmpty()) {

            DeepLinkManager.handleDeepLink(BlimAnalytics.INSTANCE.getBlimUrl());

        }
        Bundle bundle = getIntent().getExtras();

        boolean isChromecastDisc = false;
        if (bundle != null) {
            boolean searchShortCut = bundle.getBoolean("searchShortCut", false);
            isChromecastDisc = bundle.getBoolean("isFromChromecastDisconnection", false);
            // A launch that follows a cast disconnection, with a positive assetId extra, is turned
            // into that asset's player deep link. Example: assetId 42 sets currentType to the
            // asset type, and the ASSET branch below opens AssetActivity for asset 42.
            if (isChromecastDisc && bundle.getInt("assetId", -1) > 0) {
                String url = "http://www.braveno.com/asset/" + bundle.getInt("assetId") + "/player";
                DeepLinkManager.handleDeepLink(url);
            }
            if (searchShortCut) {
                Bundle bundle1 = new Bundle();
                Fragment fragment = new SearchFragment();
                bundle1.putInt("searchId", searchIdCounter);
                searchIdCounter++;
                fragment.setArguments(bundle1);

                // One back stack entry is popped for each SearchFragment found, scanning from the
                // newest fragment. A fresh search screen is then added on top with its own back
                // stack entry, and the method returns before any deep link routing.
                if (getSupportFragmentManager().getFragments() != null) {
                    for (int i = getSupportFragmentManager().getFragments().size() - 1; i >= 0; i--) {
                        if (getSupportFragmentManager().getFragments().get(i) != null) {
                            if (getSupportFragmentManager().getFragments().get(i).getClass().equals(SearchFragment.class)) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();

                trans.setCustomAnimations(R.anim.slide_null, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);
                trans.add(R.id.fragment_main_container, fragment, "SearchFragment");
                trans.addToBackStack("SearchFragment");
                trans.commit();
                return;
            }
        }

        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.INICIO) {
            return;
        }

        // params is read before reset() clears the pending link. The map must hold a boolean
        // "player" and an int "assetId", since both are unboxed directly.
        if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.ASSET) {

            Intent intent = new Intent(this, AssetActivity.class);
            Bundle bundle2 = new Bundle();

            Map<String, Object> params = DeepLinkManager.params;
            DeepLinkManager.reset();

            bundle2.putBoolean("playbackShortCut", (boolean) params.get("player"));
            bundle2.putBoolean("isFromChromecastDisconnection", isChromecastDisc);
            intent.putExtra("assetId", (int) params.get("assetId"));
            intent.putExtras(bundle2);
            this.startActivity(intent);

        } else if (((DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.MAS) ||
                DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.MY_DOWNLOADS ||
                DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.REGISTERED_DEVICES)
                || DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.PROFILE) {
            // All four settings-family types open the settings tab, but only MAS is cleared here;
            // the others stay pending in DeepLinkManager.
            if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.MAS) {
                DeepLinkManager.reset();
            }
            selectMenuItemByDeviceView(getString(R.string.title_bottom_menu_settings_v2));
        } else if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.WATCHLIST) {
            // When the watchlist is not loaded yet, the link is kept if the call comes from
            // onCreate and dropped otherwise. When it is loaded, the settings tab opens.
            if (WatchlistManager.watchlistCollection == null) {
                if (directFromOnCreate == false)
                    DeepLinkManager.reset();
            } else {
                selectMenuItemByDeviceView(getString(R.string.title_bottom_menu_settings_v2));
            }
        } else if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.SEARCH) {
            // A search link without parameters is cleared, but the search tab is still opened.
            if (DeepLinkManager.params.isEmpty()) {
                DeepLinkManager.reset();
            }
            selectMenuItemByDeviceView(getString(R.string.title_bottom_menu_search_v2));
        } else if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.EPG_LISTING
                || DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.EPG_GRID
                || DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.EPG_LIST
                || DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.CHANNEL_DETAILS) {
            selectMenuItemByDeviceView(getString(R.string.title_bottom_menu_live_tv_v2));
        }
    }

    /**
     * The device view doubles as the fragment tag and back stack name, which updateMenuSelection
     * and onClick compare with tab tags. Position 0 goes through ShowFragmentTask on the UI
     * thread; other positions hide the progress bar and replace the container directly.
     */
    public final void showFragment(Fragment fragment, String deviceView, int pos, boolean addToBackStack) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();

            fragment.setArguments(buildMenuItemArgs(pos));
            if (pos == 0)
                runOnUiThread(new ShowFragmentTask(this, fragmentManager, deviceView, trans, fragment));
            else {
                setProgressVisibility(View.GONE);
                trans.replace(R.id.fragment_main_container, fragment, deviceView);
                if (addToBackStack)
                    trans.addToBackStack(deviceView);
                trans.commit();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * Always runs on the UI thread. The first call creates an indeterminate bar centred in
     * mainContainer with the requested visibility, and later calls only change its visibility. If
     * mainContainer is null, nothing is created and the next call tries again.
     */
    public final void setProgressVisibility(int visibility) {
        try {
            MainActivity host = this;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar == null) {
                        if (mainContainer != null) {
                            progressBar = new ProgressBar(host, null);
                            progressBar.setIndeterminate(true);
                            progressBar.setVisibility(visibility);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            mainContainer.addView(progressBar, params);
                        }
                    } else {
                        progressBar.setVisibility(visibility);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing while the progress bar is visible or the activity is finishing, so a second tap
     * while the live tab's account check is pending is dropped. pos must index the loaded menu,
     * and its device view must exactly equal one of four string resources to pick a screen; any
     * other value is only logged.
     */
    public final void switchFragment(int pos, boolean addToBackStack) {
        boolean progressVisible = progressBar != null && progressBar.getVisibility() == View.VISIBLE;

        if (!progressVisible && !this.isFinishing()) {
            try {
                Menu menu = DataManager.getInstance().getMenu();
                if (menu != null) {

                    String deviceView = menu.getItems().get(pos).getDeviceView();
                    if (deviceView != null) {
                        if (deviceView.equals(getString(R.string.title_bottom_menu_home_v2))) {
                            HomeFragment fragment = new HomeFragment();
                            // The activity becomes the scroll listener so home screen scrolling
                            // drives the toolbar alpha in onScroll.
                            fragment.assetClickListener = new AssetClickHandler(this);
                            fragment.scrollListener = this;
                            showFragment(fragment, deviceView, pos, addToBackStack);
                        } else if (deviceView.equals(getString(R.string.title_bottom_menu_search_v2))) {
                            SearchFragment fragment = new SearchFragment();
                            // Bottom insets come from the menu's current height, which is 0 before
                            // the first layout pass.
                            fragment.bottomInset = menuContainer.getHeight();
                            showFragment(fragment, deviceView, pos, addToBackStack);
                        } else if (deviceView.equals(getString(R.string.title_bottom_menu_settings_v2))) {
                            // Unregistered users get the unregistered settings screen, and any
                            // pending deep link is dropped because that screen does not consume
                            // it.
                            if (PrivilegesUtils.INSTANCE.isUnregisteredUser(getApplicationContext())) {
                                if (DeepLinkManager.currentType != DeepLinkManager.DeepLinkType.NONE)
                                    DeepLinkManager.reset();
                                SettingsUnregisteredFragment fragment = new SettingsUnregisteredFragment();
                                fragment.buttonContainerBottomPadding = menuContainer.getHeight();
                                showFragment(fragment, deviceView, pos, addToBackStack);
                            } else {
                                SettingsFragment fragment = new SettingsFragment();
                                fragment.menuSize = menuContainer.getHeight();
                                showFragment(fragment, deviceView, pos, addToBackStack);
                            }
                        } else if (deviceView.equals(getString(R.string.title_bottom_menu_live_tv_v2))) {
                            // The bar stays visible until showFragment, onError or onNotPaid hides
                            // it, so other switches are ignored while the account is being
                            // checked.
                            setProgressVisibility(View.VISIBLE);
                            if (PrivilegesUtils.INSTANCE.isUnregisteredUser(getApplicationContext())) {
                                if (DeepLinkManager.currentType != DeepLinkManager.DeepLinkType.NONE)
                                    DeepLinkManager.reset();
                                EpgUnregisteredFragment fragment = new EpgUnregisteredFragment();
                                fragment.setBottomPadding(menuContainer.getHeight());
                                showFragment(fragment, deviceView, pos, addToBackStack);
                            } else {
                                SubscriptionGate.INSTANCE.retrieveAccountAndStart(true, "Epg Listing Live Screen", this, new SubscriptionGate.GateCallback() {
                                    @Override
                                    public void onSuccess2() {
                                        // The title defaults to the live string resource. Each
                                        // live-tab item with a non-empty title overrides it, so
                                        // the last such item wins.
                                        Menu existingMenu = DataManager.getInstance().getMenu();
                                        String title = MainActivity.this.getString(R.string.title_live_fragment_v2);
                                        for (Item item : existingMenu.getItems()) {
                                            if (item.getDeviceView() != null && item.getDeviceView().equalsIgnoreCase(MainActivity.this.getString(R.string.title_bottom_menu_live_tv_v2))) {
                                                if (item.getTitle() != null && !item.getTitle().isEmpty())
                                                    title = item.getTitle();
                                            }
                                        }
                                        LiveFragment fragment = new LiveFragment();
                                        fragment.title = title;
                                        fragment.bottomInset = menuContainer.getHeight();

                                        showFragment(fragment, deviceView, pos, addToBackStack);
                                    }

                                    @Override
                                    public void onError(int i, boolean isYoutube) {

                                        // The bar is hidden before falling back to position 0,
                                        // because switchFragment returns early while it is
                                        // visible.
                                        try {
                                            setProgressVisibility(View.GONE);
                                            switchFragment(0, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            setProgressVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNotPaid() {

                                        try {
                                            setProgressVisibility(View.GONE);
                                            switchFragment(0, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            setProgressVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        } else {
                            Log.e("MainAct switchFragment", "wrong item selection, pos=" + pos);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                setProgressVisibility(View.GONE);
            }
        }
    }

    /**
     * Deselects current fragment in menu and selects the new one
     */
    public final void updateMenuSelection() {
        // Does nothing while the container is empty. It runs after the first layout, after
        // fragments resume and after every back stack change.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
        if (current != null) {
            for (int i = 0; i < menuContainer.getChildCount(); i++) {
                View child = menuContainer.getChildAt(i);
                if (child.getTag() != null) {
                    // Children whose tag matches current.getTag() end up selected and all others are
                    // deselected. Children without a tag are left unchanged.
                    boolean selected = child.getTag().toString().equals(current.getTag());
                    if (selected) {
                        child.setSelected(false);
                    }
                    child.setSelected(selected);
                }
            }
        }

    }

    /**
     * Shows the toolbar when loading is true and removes it from layout when false.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Turns false as soon as onDestroy starts.
     */
    @Override
    public boolean isActive() {
        return !destroyed;
    }

    /**
     * Visible means a fully opaque bar background plus the bottom menu; hidden means a transparent
     * background with the menu removed from layout.
     */
    @Override
    public void setToolbarVisible(boolean visible) {
        actionBarBackground.setAlpha(visible ? 1 : 0);
        menuParent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the system status bar over this activity.
     */
    public void setWithStatusBar(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows or hides the bottom menu tabs.
     */
    public void setWithTabs(boolean visible) {
        menuParent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Gives fragments the toolbar controller built in onCreate.
     */
    @Override
    public ToolbarController getSource() {
        return toolbarController;
    }

    /**
     * The argument is not read; each call shows the EPG toolbar layout.
     */
    @Override
    public void setPlaying(boolean showLogo) {
        toolbar.findViewById(R.id.layout_toolbar_epg).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the message as the EPG toolbar title.
     */
    @Override
    public void showMessage(String message) {
        ((TextView) toolbar.findViewById(R.id.text_toolbar_epg_title)).setText(message);
    }

    /**
     * The argument is not read; each call shows the home toolbar layout.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        toolbar.findViewById(R.id.layout_toolbar_home).setVisibility(View.VISIBLE);
    }

    /**
     * Only acts while the bar background is visible. Below 156 the alpha is offsetY / 156, so an
     * offset of 78 gives 0.5. At 156 or more it is set to 1 once and actionBarOpaque then skips
     * repeat updates until a smaller offset or a back stack change clears it. Float division keeps
     * the fraction, and exceptions are swallowed.
     */
    @Override
    public void onScroll(int offsetY) {
        try {
            if (actionBarBackground.getVisibility() == View.VISIBLE) {
                if (offsetY < 156) {
                    actionBarOpaque = false;
                    actionBarAlpha = offsetY / 156f;
                    actionBarBackground.setAlpha(actionBarAlpha);
                } else if (!actionBarOpaque) {
                    actionBarOpaque = true;
                    actionBarAlpha = 1f;
                    actionBarBackground.setAlpha(actionBarAlpha);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * onBackStackChanged resets the opaque flag and reapplies the saved alpha when the home screen
     * returns.
     */
    public boolean actionBarOpaque = false;
    public float actionBarAlpha = 0;

    /**
     * Skipped when no user is loaded. Account info is fetched on an io thread and handed to
     * ResultCallback on the main thread. The call is held in deepLinkSubscriptions, so it is
     * cancelled when the activity finishes.
     */
    @Override
    public void onBecameForeground() {
        if (DataManager.getInstance().getUser() == null) return;

        deepLinkSubscriptions.add(rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(AccountInfoObservable.AccountInfoAction.INSTANCE, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new ResultCallback(MainActivity.this, 0)).subscribe()
        );


    }

    @Override
    public void onClick(View view) {
        // Tapping the tab of the screen already shown, or tapping while the container is empty,
        // changes nothing.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
        if (current == null || current.getTag().equals(view.getTag().toString())) {
            return;
        }

        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            View child = menuContainer.getChildAt(i);
            if (child.getTag() != null && child.getTag().toString().equals(current.getTag())) {
                child.setSelected(false);
                break;
            }
        }

        view.setSelected(true);

        // Switches to the first titled menu item whose device view equals the tapped tab's tag.
        // Every position except 0 gets a back stack entry. Example: tapping the item at index 2
        // calls switchFragment(2, true), while the item at index 0 calls switchFragment(0, false).
        Menu menu = DataManager.getInstance().getMenu();
        for (int i = 0; menu != null && i < menu.getItems().size(); i++) {
            if (menu.getItems().get(i).getTitle() != null && view.getTag().toString().equals(menu.getItems().get(i).getDeviceView())) {
                switchFragment(i, i != 0);
                break;
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
            if (fragment != null) {
                String screenName = "";

                if (fragment instanceof SettingsFragment)
                    screenName = "Settings Screen";

                // On the home screen, back finishes the activity and then still falls through to
                // the default handling.
                if (fragment instanceof HomeFragment) {
                    finish();
                }


                if (fragment instanceof SearchFragment) {
                    SearchFragment searchFragment = (SearchFragment) fragment;

                    FrameLayout frameLayoutSearchList = searchFragment.frameLayoutSearchList;
                    // While the search result list is hidden, back clears the input, slides the
                    // list back in, hides and empties the search frame, and consumes the key.
                    if (frameLayoutSearchList == null || frameLayoutSearchList.getVisibility() != View.VISIBLE) {

                        EditText editTextCustomSearchInput = searchFragment.editTextCustomSearchInput;
                        if (editTextCustomSearchInput != null) {
                            editTextCustomSearchInput.setText("");
                        }

                        Animation animation = AnimationUtils.loadAnimation(searchFragment.getContext(),
                                R.anim.slide_up_from_bottom);

                        if (searchFragment.frameLayoutSearchList != null)
                            searchFragment.frameLayoutSearchList.startAnimation(animation);
                        if (searchFragment.frameLayoutSearchList != null)
                            searchFragment.frameLayoutSearchList.setVisibility(View.VISIBLE);
                        if (searchFragment.frameLayoutSearch != null)
                            searchFragment.frameLayoutSearch.setVisibility(View.GONE);

                        if (searchFragment.frameLayoutSearch != null)
                            searchFragment.frameLayoutSearch.removeAllViews();
                        return true;
                    }
                }

                // The back key is consumed on both profile screens, so it does nothing there.
                if ((fragment instanceof ProfileSelectionFragment)
                        || (fragment instanceof ProfilePersonalizationFragment)) {
                    return true;
                }
                // Only the settings screen sets a screen name, so only its back press fires the
                // navBack analytics event before the default handling.
                if (screenName.isEmpty()) return super.onKeyDown(keyCode, event);

                HashMap<String, Object> prop = new HashMap<>();
                prop.put("eventType", CustomEventType.Navigation);
                prop.put("eventName", "navBack");

                BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, prop, screenName);

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResumeFragments() {
        // Re-syncs tab selection once the fragments have resumed.
        super.onResumeFragments();
        updateMenuSelection();
    }

    @Override
    public void onDestroy() {
        // Both steps catch IllegalStateException, so super.onDestroy() is still attempted when the
        // flag step throws.
        try {
            destroyed = true;
            // Removes the callback added by setupCastButtons.
            if (mediaRouterCallback != null) {
                MediaRouter.getInstance(this).removeCallback(mediaRouterCallback);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            super.onDestroy();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        // Undoes onResume's registrations in the same pause, so receivers and listeners are never
        // registered twice.
        super.onPause();
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(connectivityReceiver);
        }
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionObserver, CastSession.class);
        }

        if (networkSubscription != null) networkSubscription.unsubscribe();
        if (connectivityCheckSubscription != null)
            connectivityCheckSubscription.unsubscribe();
        // Only a finishing activity cancels deep link handling for good and drops the cast
        // context, so cast steps in any later callback are skipped.
        if (isFinishing()) {
            if (!deepLinkSubscriptions.isUnsubscribed()) {
                deepLinkSubscriptions.unsubscribe();
            }
            castContext = null;
        }
        // Runs on every pause. A widget or watchlist fetch still pending at that point is
        // cancelled.
        widgetSubscriptions.clear();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each listener is removed before it is added, so running setupCastButtons and onResume in
        // the same start-up leaves one registration of each.
        if (castContext != null) {
            castContext.removeCastStateListener(castStateListener);
            castContext.addCastStateListener(castStateListener);
            castContext.getSessionManager().removeSessionManagerListener(castSessionObserver, CastSession.class);
            castContext.getSessionManager().addSessionManagerListener(castSessionObserver, CastSession.class);
        }

        // Refreshes the home screen when the user's tier changed while this activity was in the
        // background.
        onUserTierChanged(); //updateTier and refresh home fragment, if needed

        if (!receiverRegistered) {

            receiverRegistered = true;
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        // Each connectivity change runs on the main thread. The earlier subscription is not
        // cancelled here; onPause cancels it.
        networkSubscription = ReactiveNetwork.observeNetworkConnectivity(getApplicationContext()).
                onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new StartupCallback() {
                    @Override
                    public void call(Connectivity networkChange) {
                        // While disconnected, tabs are disabled and a socket probe of a fixed host
                        // on port 80 starts, repeating every 2000 ms with a 2000 ms timeout. Any
                        // earlier probe is cancelled first, and results go to MainNetworkCallback.
                        if (NetworkManager.INSTANCE.isDisconnected(getApplicationContext())) {

                            updateMenuConnectivity(MainActivity.this);

                            DefaultErrorHandler errorHandler = new DefaultErrorHandler();
                            SocketInternetObservingStrategy strategy = new SocketInternetObservingStrategy();
                            Preconditions.checkGreaterThanZero(2000, "intervalInMs is not a positive number");
                            Preconditions.checkGreaterThanZero(80, "port is not a positive number");
                            Preconditions.checkGreaterThanZero(2000, "timeoutInMs is not a positive number");
                            if (connectivityCheckSubscription != null)
                                connectivityCheckSubscription.unsubscribe();
                            connectivityCheckSubscription = strategy.observeInternetConnectivity(0, 2000,
                                            "www.google.com",
                                            80,
                                            2000,
                                            errorHandler)
                                    .subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new MainNetworkCallback(this));
                        } else {

                            // While connected, tabs are enabled and the offline layout is swapped
                            // back for the fragment container. The watchlist is fetched only when
                            // it is available to this user and has not been loaded yet.
                            updateMenuConnectivity(MainActivity.this);
                            networkErrorLayout.setVisibility(View.INVISIBLE);
                            frameMainContainer.setVisibility(View.VISIBLE);
                            if (PrivilegesUtils.INSTANCE.isWatchListAvailable(getApplicationContext()) && WatchlistManager.watchlistCollection == null) {
                                HashMap<String, Object> prop = new HashMap<>();
                                prop.put("eventName", "tryGetAllWatchlistItems");
                                BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, prop, "Settings Screen");
                                widgetSubscriptions.add(rx.Observable.unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(WatchlistAction.INSTANCE,
                                        rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new WatchlistFetchObserver(this)));

                            } else {

                                HashMap<String, Object> prop = new HashMap<>();
                                prop.put("eventName", "tryGetMainPageAVOD");
                                BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, prop, "Settings Screen");
                            }
                        }
                    }
                });

    }

    /**
     * Both the wrapping factory and its HTTP factory report transfers to the given listener and
     * send the player user agent string. DefaultDataSource opens local URIs itself and hands
     * remote ones to the HTTP factory.
     */
    @Override
    public DataSource.Factory buildDataSourceFactory(TransferListener listener) {
        return new DefaultDataSourceFactory(this,
                listener,
                new DefaultHttpDataSourceFactory(getString(R.string.player_user_agent), listener));

    }



    /**
     * Same HTTP factory as buildDataSourceFactory uses, without the local file wrapper.
     */
    @Override
    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(getString(R.string.player_user_agent), listener);
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every push and pop. Resetting actionBarOpaque lets the next scroll event
        // recompute the bar alpha.
        updateMenuSelection();
        actionBarOpaque = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
        if (fragment instanceof HomeFragment) {
            // On returning to the home screen, the tier is rechecked, the scroll listener is
            // attached again and the last bar alpha is restored.
            onUserTierChanged();
            ((HomeFragment) fragment).scrollListener = MainActivity.this;
            actionBarBackground.setAlpha(actionBarAlpha);
        }
        if (fragment instanceof LiveFragment) {
            LiveFragment liveFragment = (LiveFragment) fragment;
            // When the live player is not maximized, the live title and toolbar are restored. If
            // an EPG listing had been opened from this screen, the last EPG is shown again when
            // there is no live player, or the selected channel plays again otherwise. The flag is
            // then cleared.
            if (!liveFragment.playerMaximized) {
                liveFragment.actionBarController.setTitle(liveFragment.title);
                if (liveFragment.toolbarListener != null) {
                    liveFragment.toolbarListener.setToolbarVisible(true);
                }
            }
            if (liveFragment.epgListingShown) {
                if (liveFragment.livePlayerFragment == null) {
                    if (LiveFragment.currentEpg != null)
                        liveFragment.showEpg(LiveFragment.currentEpg);
                } else {
                    liveFragment.playSelectedChannel();
                }
            }
            liveFragment.epgListingShown = false;
            liveFragment.setupGridButton();
            liveFragment.attachCastMiniPlayer();
            liveFragment.allowAutoRotate();

        }
        if (fragment instanceof EpgFragment) {
            EpgFragment epgfragment = (EpgFragment) fragment;
            // The EPG screen's toolbar title is set from its unusedText field, and the toolbar is
            // made visible.
            epgfragment.toolbarListener.setTitle(epgfragment.unusedText);
            if (epgfragment.getActivity() instanceof MainActivity) {
                ((MainActivity) epgfragment.getActivity()).setToolbarVisible(true);
            }
        }
        if ((fragment instanceof SettingsUnregisteredFragment) || (fragment instanceof EpgUnregisteredFragment)) {
            menuContainer.setVisibility(View.VISIBLE);
        }
        // The downloads screen is exempt from the offline swap, so it stays visible when reached
        // offline through the my-downloads button.
        if (!(fragment instanceof SettingsDownloadsFragment)) {
            if (NetworkManager.INSTANCE.isDisconnected(Blim.instance.getApplicationContext())) {

                networkErrorLayout.setVisibility(View.VISIBLE);
                frameMainContainer.setVisibility(View.INVISIBLE);

            } else {
                networkErrorLayout.setVisibility(View.INVISIBLE);
                frameMainContainer.setVisibility(View.VISIBLE);
            }
        }
        // The bottom menu is shown again whenever the settings screen returns.
        if (fragment instanceof SettingsFragment) {
            if (menuParent != null) {
                menuParent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void release() {
        // Hides all three toolbar layouts, reversing setPlaying and setFullscreen.
        toolbar.findViewById(R.id.layout_toolbar_home).setVisibility(View.GONE);
        toolbar.findViewById(R.id.layout_toolbar_epg).setVisibility(View.GONE);
        toolbar.findViewById(R.id.layout_toolbar_epg_listing).setVisibility(View.GONE);
    }


    /**
     * Network state handler of onResume; its callbacks reach the activity through mainActivity.
     */
    public abstract class StartupCallback implements rx.functions.Action1<Connectivity> {
        /**
         * Captures the outer activity when the callback is built. This reference is what the
         * onResume subscriber passes to MainNetworkCallback and WatchlistFetchObserver.
         */
        public final MainActivity mainActivity = MainActivity.this;
    }
}
