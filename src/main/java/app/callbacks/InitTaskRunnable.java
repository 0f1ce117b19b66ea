package app.callbacks;

import android.content.Context;

import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.review.ReviewRequestListener;
import app.update.UpdateChecker;

/**
 * 0 runs the update check, 1 and 2 release the orientation of the EPG or live fragment, 3 requests
 * an in-app review, and others may call owner.a(). target's class must match type.
 */
public final class InitTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public InitTaskRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                InitActivity activity = (InitActivity) this.target;
                // Skipped once activityRef no longer holds an activity; the callback still
                // receives the captured activity.
                if (InitActivity.activityRef.get() != null) {
                    UpdateChecker.INSTANCE.check(InitActivity.activityRef.get(), null, null, null,
                            new UpdateCheckCallback(activity));
                }
                return;
            }
            case 1:
                ((EpgListingLiveFragment) this.target).releaseOrientation();
                return;
            case 2:
                ((LiveFragment) this.target).releaseOrientation();
                return;
            case 3: {
                Context context = (Context) this.target;
                PlayCoreDialogWrapperActivity.a(context);
                Context applicationContext = context.getApplicationContext();
                // Falls back to the given context when it has no application context.
                Context reviewContext = applicationContext == null ? context : applicationContext;
                q1.k_2 reviewManager = new q1.k_2(new n9.e_2(reviewContext));
                n9.e_2 reviewService = (n9.e_2) reviewManager.e;
                n9.e_2.c.a(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
                q4.k_2 taskSource = new q4.k_2(10);
                reviewService.a.b(new n9.c_2(reviewService, taskSource, taskSource));
                ((q9.l_2) taskSource.e).c(new ReviewRequestListener(reviewManager, context));
                return;
            }
            default: {
                m5.b_2 owner = ((m5.b_2.d_2) this.target).this$0;
                // Runs only when owner.g is set and either of the two low bits of owner.f is set:
                // f = 2 runs, f = 4 does not.
                if (owner.g != null && (owner.f & 3) != 0) {
                    owner.a();
                }
                return;
            }
        }
    }
}
