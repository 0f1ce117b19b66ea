/*
 * Hosts the asset detail screen. onCreate inflates the layout, sets window and orientation rules
 * by device type, registers the shared cast listener and adds an AssetFragment built from the
 * intent extras. A static weak reference to the current instance is shared by the lifecycle
 * methods for slide transitions and fragment transactions. Resume and pause pair the cast listener
 * registration and the offline download-status subscription. A successful result from request 1000
 * stores a pending asset id, which onPostResume applies to the visible fragment or to a new one.
 */
package com.braveno.mobile.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.cast.CastSessionManager;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.mobile.fragments.AssetFragment;
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment;
import com.braveno.mobile.offline.OfflineManager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.lang.ref.WeakReference;

import app.callbacks3.NetworkErrorFragment;

import rx.subscriptions.CompositeSubscription;

public class AssetActivity extends BaseActivity {

    @BindView(R.id.fragment_asset_detail_container)
    public FrameLayout layoutContainer;

    /**
     * Static and weak: it is shared across instances without keeping a destroyed activity alive,
     * and onResume recreates it if it has been cleared.
     */
    public static WeakReference<AssetActivity> activityRef;

    public CastContext castContext;

    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * When set, one back press leaves the activity running instead of calling finish, and the flag
     * is reset so only that press is affected.
     */
    public static boolean skipFinish = false;

    /**
     * Set by onActivityResult and consumed by onPostResume, which reads pendingAssetId only while
     * this flag is true.
     */
    public boolean hasPendingAsset = false;
    public int pendingAssetId;

    public final SessionManagerListener<CastSession> castListener2 = CastSessionManager.instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsScreen = "Asset Details Screen";
        activityRef = new WeakReference<>(this);

        setContentView(R.layout.activity_asset);

        // Runs after setContentView so the container the binding requires is already in the view
        // tree.
        ButterKnife.bind(this, getWindow().getDecorView());
        OfflineManager.INSTANCE.initialize();

        // On tablets the window is laid out without limits, so content may extend past the usual
        // window bounds.
        if (TrackingManager.getInstance() != null && TrackingManager.getInstance().isTablet()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // If getSharedInstance throws, castContext stays null, and every cast listener call in
        // this class is guarded by a null check.
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (RuntimeException e){
            e.printStackTrace();
        }
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(castListener2, CastSession.class);
        }

        try {
            if (TrackingManager.getInstance() != null) {
                if (TrackingManager.getInstance().isPhone()) {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    // Phones lock to portrait. Other devices lock to landscape, except on API
                    // level O, where no orientation is requested.
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                        this.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Slides the screen up from the bottom on entry; pause, destroy and back use the reverse
        // slide-down animation.
        activityRef.get().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.slide_null);
        if (getIntent() != null) {
            // Missing extras default to 0 or false, so an intent without assetId still builds a
            // fragment for id 0.
            int assetId = getIntent().getIntExtra("assetId", 0);
            int seasonNumber = getIntent().getIntExtra("seasonNumber", 0);
            boolean openInPlaybackMode = getIntent().getBooleanExtra("playbackShortCut", false);
            boolean isFromChromecastDisconnection = getIntent().getBooleanExtra("isFromChromecastDisconnection", false);

            AssetActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                AssetFragment assetFragment = AssetFragment.newInstanceWithSeason(
                        assetId,
                        seasonNumber,
                        openInPlaybackMode,
                        isFromChromecastDisconnection
                );
                fragmentTransaction.add(R.id.fragment_asset_detail_container, assetFragment, "AssetFragment");
                fragmentTransaction.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().overridePendingTransition(R.anim.slide_null, R.anim.slide_down_to_bottom);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration repeats here because onPause removes the listener, so each resume has to
        // add it back.
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(castListener2, CastSession.class);
        }

        // Restores the static reference if it was cleared, since onPostResume and onBackPressed
        // read it.
        if(activityRef != null && activityRef.get() != null) {
            activityRef.get().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.slide_null);
        } else {
            activityRef = new WeakReference<>(this);
        }
        OfflineManager.INSTANCE.subscribeDownloadStatus();
    }

    @Override
    public void onPause() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().overridePendingTransition(R.anim.slide_null, R.anim.slide_down_to_bottom);
        }
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castListener2, CastSession.class);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // Offline resources are released only when the activity is really closing, not on a pause
        // that a resume will follow.
        if (this.isFinishing()) {
            OfflineManager.INSTANCE.release();
        }
        super.onPause();
        OfflineManager.INSTANCE.unsubscribeDownloadStatus();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // While offline, a NetworkErrorFragment is added over the container and put on the back
        // stack, so back removes it. commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        if (NetworkManager.INSTANCE.isDisconnected(Blim.application.getApplicationContext())) {
            AssetActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_asset_detail_container, new NetworkErrorFragment(),
                        NetworkErrorFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(NetworkErrorFragment.class.getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        // The flag is cleared first so the pending asset is applied once. For example, a result
        // carrying assetId 42 either retargets a visible AssetFragment to 42 or replaces the
        // container with a new fragment for 42.
        if (hasPendingAsset) {
            hasPendingAsset = false;
            AssetActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                AssetFragment fragment = (AssetFragment) getSupportFragmentManager().findFragmentByTag("AssetFragment");
                if (fragment != null && fragment.isVisible()) {
                    // change asset id in fragment if already exist.
                    fragment.assetId = pendingAssetId;
                    if (fragment.viewModel != null) {
                        // The view model's pageIndex is set to the same asset id as the fragment.
                        fragment.viewModel.pageIndex = pendingAssetId;
                    }
                } else {
                    // otherwise add a new asset fragment to the container.
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_asset_detail_container, AssetFragment.newInstance(pendingAssetId, false, false), "AssetFragment");
                    fragmentTransaction.commit();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back pops the back stack only while PrivilegesFeaturesFragment is in the container
            // and there is an entry to pop; otherwise it runs the default back handling and
            // finishes.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_asset_detail_container) instanceof PrivilegesFeaturesFragment
                    && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                AssetActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            } else {
                AssetActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (subscriptions != null) {
                        subscriptions.unsubscribe();
                    }

                    activity.overridePendingTransition(R.anim.slide_null, R.anim.slide_down_to_bottom);
                    // After the default back handling, finish is still called unless skipFinish
                    // asked to keep the activity for this one press.
                    super.onBackPressed();
                    if (!skipFinish) {
                        finish();
                    } else {
                        skipFinish = false;
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Fragment manager calls can throw IllegalStateException once state is saved; the
            // press is then dropped and only the trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returning result clears the fragment's waiting flag, whatever the request or result
        // code.
        AssetFragment.awaitingActivityResult = false;
        // Only a successful result for request 1000 with data is queued, and it is applied later
        // in onPostResume; a result without assetId queues 0.
        if (resultCode == RESULT_OK && requestCode == 1000 && intent != null) {
            hasPendingAsset = true;
            pendingAssetId = intent.getIntExtra("assetId", 0);
        }
    }
}
