/*
 * Base activity that ties together the cast listener, analytics, login and upgrade screens.
 * onCreate creates analyticsParams and castListener, and binds this activity as a PerspectiveUtils
 * listener. onResume starts an update check, and both of the updater's callbacks call
 * resumeSession. That method brings a picture-in-picture player forward, cancels notification
 * 10101, attaches castListener to the shared CastContext, and sends the app back to InitActivity
 * when there is no user or tracking manager. onPause detaches the listener, so it is attached only
 * while the activity is resumed. castSession, analyticsParams and analyticsScreen are read by
 * CastStateListener.
 */
package app.callbacks;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appupdate.AppUpdater;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.blimcore.data.models.mso.Mso;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.blimcore.utils.PerspectiveUtils;
import com.braveno.common.notifications.NotificationsManager;
import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.fragments.AssetFragment;
import com.braveno.mobile.fragments.LoginFragment;
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity with the shared cast, analytics and upgrade-alert handling.
 */
public class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements PerspectiveUtils.Listener{

    /**
     * Set in onCreate by adding this activity as a listener; onDestroy unbinds it when it is not
     * null.
     */
    public PerspectiveUtils.Binding perspectiveBinding;

    /**
     * Holds the shared CastContext. It stays null until resumeSession sets it, so onPause has to
     * check it.
     */
    public com.google.android.gms.cast.framework.CastContext castSession;

    // reports cast state changes to analytics
    public com.google.android.gms.cast.framework.CastStateListener castListener;

    /**
     * Static so that the anonymous update callbacks can pass the activity in. The user check at
     * the end runs even when the outer catch swallows an IllegalArgumentException.
     */
    public static void resumeSession(BaseActivity activity) {
        try {
            activity.startPlayerInNewTask();
            NotificationManager manager = NotificationsManager.INSTANCE.getNotificationManager();
            if (manager != null) {
                // The manager can be null, so the cancel is skipped in that case.
                manager.cancel(10101);
            }
            try {
                activity.castSession = com.google.android.gms.cast.framework.CastContext.getSharedInstance(activity);
                // castListener is created in onCreate, and onPause hands the same instance to
                // castSession.removeCastStateListener.
                if (activity.castSession != null) activity.castSession.addCastStateListener(activity.castListener);
            } catch (RuntimeException e) {
                // Failing to get the cast context only prints the error; the session check below
                // still runs.
                e.printStackTrace();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // without a user or tracking session the app starts over
        if (DataManager.getInstance().getUser() == null || TrackingManager.getInstance() == null) {
            // Analytics is initialized again with false before the app restarts from InitActivity.
            BlimAnalytics.INSTANCE.initializeActivityAnalytics(activity.getApplicationContext(), false);

            Intent intent = new Intent(activity.getApplicationContext(), InitActivity.class);
            // NEW_TASK is needed because the start goes through the application context, and
            // CLEAR_TASK drops the existing activities; finish then closes this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.getApplicationContext().startActivity(intent);
            activity.finish();
        }
    }

    public void startPlayerInNewTask() {
        // Acts only from API 26 and only while the player is in picture-in-picture. REORDER_TO_FRONT brings an
        // existing PlayerActivity forward instead of stacking a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PlayerActivity.isInPipMode) {
            AssetFragment.resumeAllowed = false;
            startActivity(new Intent(BaseActivity.this, PlayerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * When offline, only a toast is shown. Otherwise the screen is added over the current content.
     */
    public final void showPrivilegesFeatures(List<Mso> featuredMsos) {
        if (NetworkManager.INSTANCE.isDisconnected(Blim.instance.getApplicationContext())) {
            Toast.makeText(BaseActivity.this, getString(R.string.msg_no_internet_connection), Toast.LENGTH_LONG).show();
        } else {
            // The container is picked by testing whether the local class name is a substring of
            // each activity's full name. MainActivity is tested first; AssetActivity gets the
            // asset detail container, and any other activity falls back to the main container.
            int container = MainActivity.class.getName().contains(getLocalClassName()) ? R.id.fragment_main_container
                    : (AssetActivity.class.getName().contains(getLocalClassName()) ? R.id.fragment_asset_detail_container
                    : R.id.fragment_main_container);

            PrivilegesFeaturesFragment fragment = PrivilegesFeaturesFragment
                    .newInstance(false, featuredMsos);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);

            // add rather than replace keeps the underlying fragment. The back stack name matches
            // the tag, so Back removes just this screen.
            transaction.add(container, fragment, "PrivilegesFeaturesFragment");
            transaction.addToBackStack("PrivilegesFeaturesFragment");
            transaction.commit();
        }
    }

    /**
     * Uses the same container choice as showPrivilegesFeatures and fires the navLogin event before
     * the transaction commits.
     */
    public void showLogin(String source, String text) {
        boolean isOnAssetActivity = AssetActivity.class.getName().contains(BaseActivity.this.getLocalClassName());

        int container = MainActivity.class.getName().contains(BaseActivity.this.getLocalClassName()) ? R.id.fragment_main_container
                : (isOnAssetActivity ? R.id.fragment_asset_detail_container
                : R.id.fragment_main_container);

        HashMap<String, Object> dict = new HashMap<>();
        dict.put("eventType", CustomEventType.Navigation);
        dict.put("eventName", "navLogin");
        dict.put("text", text);
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, dict, source);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);
        transaction.add(container, new LoginFragment(), "LoginFragment");
        transaction.addToBackStack("LoginFragment");
        transaction.commit();
    }

    /**
     * Shows the upgrade alert for a blocked feature.
     */
    public void showBlockedFeaturePlans(String source) {
        // A null list with false always leads to the upgrade alert, never the privileges screen.
        showPlans(null, source, false);
    }

    /**
     * Shows the privileges features screen, or else the upgrade alert.
     *
     * @param featuredMsos msos listed on the privileges features screen
     * @param source analytics screen the events are reported for
     */
    public void showPlans(final List<Mso> featuredMsos, final String source, final Boolean shoWPrivileges) {
        // An IllegalStateException, such as a commit after state is saved, is printed and not
        // rethrown. Nothing is shown while the activity is finishing.
        try {
            if (isFinishing()) {
                return;
            }

            // shoWPrivileges must be non-null because it is unboxed here.
            if (shoWPrivileges) {
                this.showPrivilegesFeatures(featuredMsos);
            } else {
                // Kind 0 selects the upgrade alert. runOnUiThread runs it at once on the UI thread
                // and posts it otherwise.
                runOnUiThread(new TierAlertRunnable(this, source, featuredMsos, 0));
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks a user to register or subscribe for a feature their account lacks: the privileges
     * features screen when showPrivileges is set (as for a user without registration), else the
     * upgrade alert.
     */
    public void showRegistrationPrompt(final List<Mso> featuredMsos, final String source, final Boolean showPrivileges) {
        // Just forwards to showPlans with the same arguments.
        showPlans(featuredMsos, source, showPrivileges);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        perspectiveBinding = PerspectiveUtils.get(getApplication())
                .addListener(this);
        // Must exist before resumeSession attaches castListener, because CastStateListener writes
        // into this map.
        analyticsParams = new HashMap<>();
        // The same instance is added in resumeSession and removed in onPause, so it is created
        // only once.
        castListener = new CastStateListener(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if(perspectiveBinding!=null) perspectiveBinding.unbind();
    }

    /**
     * Required by PerspectiveUtils.Listener; nothing is done on either transition.
     */
    @Override public void onBecameForeground(){}
    @Override public void onBecameBackground(){}

    @Override
    public void onPause() {
        super.onPause();
        if (castSession != null) {
            // It is attached again on the next resume through resumeSession.
            castSession.removeCastStateListener(castListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the confirm and cancel outcomes resume the session, so resumeSession runs only once
        // the updater calls back.
        AppUpdater.INSTANCE.checkForUpdate(this,
                null,
                null,
                null,
                new AppUpdater.UpdateCallback() {
                    @Override
                    public void onConfirm() {
                        resumeSession(BaseActivity.this);
                    }

                    @Override
                    public void cancel() {
                        resumeSession(BaseActivity.this);
                    }
                });
    }

    /**
     * Shared with CastStateListener, which adds keys to this map and never clears it.
     */
    public Map<String, Object> analyticsParams;
    /**
     * Used as the analytics source by CastStateListener and DownloadsAndEpgAction.
     */
    public String analyticsScreen;
}
