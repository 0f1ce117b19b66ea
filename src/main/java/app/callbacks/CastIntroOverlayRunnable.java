/*
 * Shows a one-time Cast introductory overlay anchored on the activity's first media-route button,
 * but only when that button is visible and the main container holds a HomeFragment. The overlay
 * object is kept in the activity's castSessionListener field. run removes any overlay already
 * stored there, and the dismiss listener sets the field back to null. Building and showing happen
 * in a second runnable posted to a Handler on the calling thread's looper, so the overlay appears
 * on a later pass of that looper.
 */
package app.callbacks;

import android.app.Activity;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.braveno.R;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.HomeFragment;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

public class CastIntroOverlayRunnable implements Runnable {

    public final MainActivity activity;

    public CastIntroOverlayRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Any overlay left from an earlier run is removed first. The field itself is not cleared
        // here; only the dismiss listener clears it.
        if(this.activity.castSessionListener != null) {
            this.activity.castSessionListener.remove();
        }

        if(this.activity.mediaRouteButton1 != null && this.activity.mediaRouteButton1.getVisibility() == View.VISIBLE) {

            Handler mainHandler = new Handler();

            Runnable runnableCode = new Runnable() {
                @Override
                public void run() {
                    // The fragment check runs when the posted task executes, not when run was
                    // called, so navigating away in between means no overlay is shown.
                    if(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container) instanceof HomeFragment) {
                        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, activity.mediaRouteButton1);
                        builder.setTitleText(R.string.text_cast_introduction_overlay);
                        builder.setOverlayColor(R.color.colorPrimary);
                        // setSingleTime makes the Cast framework show this overlay only once,
                        // across later runs too.
                        builder.setSingleTime();
                        builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                            @Override
                            public void onOverlayDismissed() {
                                // Clearing the field on dismissal means a later run finds null and
                                // skips the remove call.
                                activity.castSessionListener = null;
                            }
                        });
                        activity.castSessionListener = builder.build();
                        activity.castSessionListener.show();
                    }
                }
            };

            mainHandler.post(runnableCode);
        }

    }

}
