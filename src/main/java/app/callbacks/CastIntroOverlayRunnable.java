package app.callbacks;

import android.app.Activity;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.braveno.R;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.HomeFragment;
import com.google.android.gms.cast.framework.internal.featurehighlight.b_2;
import com.google.android.gms.cast.framework.internal.featurehighlight.c_2;
import com.google.android.gms.cast.framework.internal.featurehighlight.d_2;
import com.google.android.gms.cast.framework.internal.featurehighlight.i_2;
import com.google.android.gms.internal.cast.c1_2;
import com.google.android.gms.internal.cast.zzjg;

/**
 * Removes any earlier cast listener, then, only when the first media route button is visible,
 * posts the cast introduction overlay to a handler.
 */
public class CastIntroOverlayRunnable implements Runnable {

    public final MainActivity activity;

    public CastIntroOverlayRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The listener field is overwritten when the overlay is built below, so an earlier one is
        // removed first.
        if(this.activity.castSessionListener != null) {
            this.activity.castSessionListener.remove();
        }

        // An absent or hidden button means nothing is posted at all.
        if(this.activity.mediaRouteButton1 != null && this.activity.mediaRouteButton1.getVisibility() == View.VISIBLE) {

            // The no-argument Handler uses the looper of the calling thread, so run must be called
            // on a thread that has one.
            Handler mainHandler = new Handler();

            Runnable runnableCode = new Runnable() {
                @Override
                public void run() {
                    // The fragment is checked when the posted task runs, not when it is posted, so
                    // the overlay appears only if the home fragment is still in the main
                    // container.
                    if(activity.w().G(R.id.fragment_main_container) instanceof HomeFragment) {
                        p6.f_2.a_2 builder = new p6.f_2.a_2(activity, activity.mediaRouteButton1);
                        builder.d = builder.a.getResources().getString(R.string.text_cast_introduction_overlay);
                        builder.c = builder.a.getResources().getColor(R.color.colorPrimary);
                        builder.f = true;
                        // Clears the activity's reference to the overlay when invoked.
                        builder.e = new p6.f_2.b_2() {
                            @Override
                            public void a() {
                                activity.castSessionListener = null;
                            }
                        };
                        zzjg x = zzjg.INSTRUCTIONS_VIEW;
                        c1_2.a(x);
                        // Stored on the activity so that the check at the top of run can remove it
                        // later.
                        activity.castSessionListener = new p7.m_2(builder);
                        p7.m_2 overlay = (p7.m_2) activity.castSessionListener;
                        Activity overlayActivity = overlay.e;
                        // overlay.j is set true just before the overlay is attached, so the same
                        // overlay passes this check at most once.
                        if (overlayActivity != null && overlay.g != null && !overlay.j && !p7.m_2.b(overlayActivity)) {
                            // When overlay.d is set and the "googlecast-introOverlayShown"
                            // preference is true, overlay.a() is called and nothing is attached.
                            if (overlay.d && PreferenceManager.getDefaultSharedPreferences(overlay.e).getBoolean("googlecast-introOverlayShown", false)) {
                                overlay.a();
                            } else {
                                overlay.h = new b_2(overlay.e);
                                int k = overlay.k;
                                // A k of zero leaves b_2 unchanged.
                                if (k != 0) {
                                    overlay.h.c(k);
                                }
                                overlay.addView(overlay.h);
                                // Inflated without attaching, then added explicitly at index 0,
                                // beneath the other children.
                                i_2 helpText = (i_2) overlay.e.getLayoutInflater().inflate(R.layout.cast_help_text, overlay.h, false);
                                helpText.setText(overlay.i, null);
                                b_2 highlight = overlay.h;
                                highlight.i = helpText;
                                highlight.addView(helpText.asView(), 0);
                                b_2 target = overlay.h;
                                View view = overlay.g;
                                p7.p_2 callback = new p7.p_2(overlay);
                                target.j = view;
                                target.p = callback;
                                d_2 gestureListener = new d_2(view, callback);
                                ((h0.d_2.b_2) (target.n = new h0.d_2(target.getContext(), gestureListener)).a).a.setIsLongpressEnabled(false);
                                // 4 is View.INVISIBLE.
                                target.setVisibility(4);
                                overlay.j = true;
                                ((ViewGroup) overlay.e.getWindow().getDecorView()).addView(overlay);
                                b_2 shownHighlight = overlay.h;
                                shownHighlight.addOnLayoutChangeListener(new c_2(shownHighlight));
                            }
                        }
                    }
                }
            };

            mainHandler.post(runnableCode);
        }

    }

}
