/*
 * Lets Kotlin code that expects a no-argument function trigger InitActivity.navigateDelayed;
 * invoke returns null.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

public final class InitRetryAction implements kotlin.jvm.functions.Function0 {

    public final InitActivity activity;

    public InitRetryAction(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        activity.navigateDelayed();
        return null;
    }
}
