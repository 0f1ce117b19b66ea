/*
 * Completion listener for the Play in-app review request: when the task that fetched the
 * ReviewInfo succeeds, it starts the review flow with that info.
 */
package app.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Launches the in-app review flow once the review request has succeeded.
 */
public final class ReviewRequestListener implements OnCompleteListener<ReviewInfo> {

    public final ReviewManager reviewManager;
    public final Context context;

    public ReviewRequestListener(ReviewManager reviewManager, Context context) {
        this.reviewManager = reviewManager;
        this.context = context;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // The flow needs an Activity, so with any other context, or after a failed request,
        // nothing is shown and the result is dropped.
        if (task.isSuccessful() && context instanceof Activity) {
            reviewManager.launchReviewFlow((Activity) context, task.getResult());
        }
    }
}
