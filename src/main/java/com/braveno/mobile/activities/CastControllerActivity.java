/*
 * Hosts the full-screen cast controller. onCreate registers the shared cast listener, fixes the
 * orientation, resolves the asset to show and adds BlimCastFullControllerFragment on a fresh
 * start. The asset comes first from JSON saved in preferences under the assetId extra, and
 * otherwise from an asset extra. The static weak reference is used for transitions and fragment
 * calls. The listener is removed on pause and added again on resume.
 */
package com.braveno.mobile.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.BaseActivity;

import app.cast.CastSessionManager;

import com.braveno.Blim;
import com.braveno.R;
import com.braveno.blimcore.data.managers.TrackingManager;
import com.braveno.mobile.cast.castasset.CastAsset;
import com.braveno.mobile.fragments.BlimCastFullControllerFragment;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.lang.ref.WeakReference;

public class CastControllerActivity extends BaseActivity {

    /**
     * Static and weak; set in onCreate and read in onPause and onBackPressed.
     */
    public static WeakReference<CastControllerActivity> activityRef;
    public CastContext castContext;
    public CastAsset castAsset;
    public final SessionManagerListener<CastSession> castListener3 = CastSessionManager.instance;
    public boolean isEpgAsset;

    /**
     * Defaults to false. It is taken from the fromApp extra for a new fragment and forced to true
     * on a fragment restored from saved state.
     */
    public boolean launchedFromApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsScreen = "Chromecast Screen";
        activityRef = new WeakReference<>(this);

        setContentView(R.layout.activity_cast_controller);

        // If the shared cast context cannot be obtained, castContext stays null and the listener
        // calls are skipped.
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (RuntimeException e){
            e.printStackTrace();
        }
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(castListener3, CastSession.class);
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API level O no orientation is requested. Otherwise phones get portrait and other
        // devices landscape, and nothing is set when TrackingManager has no instance.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (TrackingManager.getInstance() != null) {
                if (TrackingManager.getInstance().isPhone()) {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }

        if (getIntent().hasExtra("fromApp")) {
            launchedFromApp = getIntent().getBooleanExtra("fromApp", false);
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("assetId")) {
            String assetId = getIntent().getExtras().getString("assetId");
            if (assetId != null) {
                String json = "";
                // Missing preferences, a missing key or a null value leave json empty, so no parse
                // is attempted and castAsset stays null.
                if (Blim.application != null && Blim.application.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null) {
                    json = Blim.application.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString(assetId, "");
                    if (json == null) {
                        json = "";
                    }
                }
                if (!json.isEmpty()) {
                    castAsset = (CastAsset) new com.google.gson.Gson().fromJson(json, CastAsset.class);
                }
            }
        }

        // Falls back to a serialized asset in the extras only when the preferences lookup gave
        // nothing.
        if (castAsset == null && getIntent().hasExtra("asset")) {
            castAsset = (CastAsset) getIntent().getExtras().get("asset");
        }

        if (getIntent().hasExtra("isEpgAsset")) {
            isEpgAsset = getIntent().getBooleanExtra("isEpgAsset", false);
        }

        activityRef.get().overridePendingTransition(R.anim.slide_up_from_bottom, R.anim.slide_null);

        // The fragment is added only on a fresh start; after a restore the fragment manager brings
        // the existing one back under the same tag.
        if (savedInstanceState == null) {
            BlimCastFullControllerFragment fragment = new BlimCastFullControllerFragment();
            if (castAsset != null) {
                fragment.castAsset = castAsset;
                // isEpg is copied only together with an asset; without one, the fragment keeps its
                // own default.
                fragment.isEpg = isEpgAsset;
            }
            fragment.launchedFromApp = launchedFromApp;
            FragmentManager fragmentManager = activityRef.get().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.activity_cast_controller, fragment,"BlimCastFullControllerFragment");
            fragmentTransaction.addToBackStack("BlimCastFullControllerFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Fragment fragment = activityRef.get().getSupportFragmentManager().findFragmentByTag("BlimCastFullControllerFragment");
            if (fragment != null) {
                ((BlimCastFullControllerFragment) fragment).launchedFromApp = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(castListener3, CastSession.class);
        }
    }

    @Override
    public void onPause() {
        if (activityRef.get() != null) {
            activityRef.get().overridePendingTransition(R.anim.slide_null, R.anim.slide_down_to_bottom);
        }
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castListener3, CastSession.class);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            // The dispatcher handles back first, which pops the controller fragment while it is on
            // the back stack. Once no entries remain, the activity is finished here.
            getOnBackPressedDispatcher().onBackPressed();
            CastControllerActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    activity.finish();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
