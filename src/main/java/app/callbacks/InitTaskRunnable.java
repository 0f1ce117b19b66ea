/*
 * Holds one small task and its receiver as a plain Object, and casts the receiver only when run
 * executes.
 */
package app.callbacks;

import android.content.Context;

import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.review.ReviewRequestListener;
import appupdate.AppUpdater;

/**
 * 0 runs the update check, 1 and 2 release the orientation of the EPG or live fragment, 3 requests
 * an in-app review, and others do nothing. target's class must match type.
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
                // The update check uses the static activityRef rather than target. If that
                // reference yields null, no check is made, and target is used only for the
                // DialogCallback.
                if (InitActivity.activityRef.get() != null) {
                    AppUpdater.INSTANCE.checkForUpdate(InitActivity.activityRef.get(), null, null, null,
                            new DialogCallback(activity));
                }
                return;
            }
            case 1:
                ((EpgListingLiveFragment) this.target).unlockLandscape();
                return;
            case 2:
                ((LiveFragment) this.target).allowAutoRotate();
                return;
            case 3: {
                Context context = (Context) this.target;
                // A new ReviewManager is created on each run. The same manager and context go to
                // ReviewRequestListener, which receives the completed requestReviewFlow task.
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewRequestListener(reviewManager, context));
                return;
            }
            // Unknown codes do nothing here, whereas the default branch in DeferredActivityAction
            // is a real action.
            default:
                return;
        }
    }
}
