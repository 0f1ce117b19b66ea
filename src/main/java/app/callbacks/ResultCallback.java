/*
 * An Rx action whose kind chooses one of two jobs. Kind 0 treats the emitted value as the result
 * of a user request, where null means success, and reacts on a MainActivity. Any other kind
 * ignores the value and reloads the EPG of a LiveFragment for its current time range.
 */
package app.callbacks;

import android.content.Intent;

import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.LiveFragment;

import rx.functions.Action1;

public final class ResultCallback implements Action1 {

    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void call(Object args) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                BlimThrowable throwable = (BlimThrowable) args;
                // A null value counts as success and refreshes the user tier. An error other than
                // a 401 response is ignored.
                if (throwable != null) {
                    BlimError error = throwable.getError();
                    // an unauthorized response signs the user out and restarts the app
                    if (error != null && error.getResponse() != null && error.getResponse().code() == 401) {
                        // The stored user is deleted before the restart, so InitActivity starts
                        // without a user.
                        new UserManager().deleteUser(activity.getApplicationContext());
                        Intent intent = new Intent(activity.getApplicationContext(), InitActivity.class);
                        // NEW_TASK is needed because the start goes through the application
                        // context, and CLEAR_TASK drops the existing activities.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.getApplicationContext().startActivity(intent);
                        activity.finish();
                    }
                } else {
                    activity.onUserTierChanged();
                }
                return;
            }
            default: {
                LiveFragment fragment = (LiveFragment) target;
                // The reload uses the fragment's current start and end times.
                fragment.loadEpg(fragment.startDateTime, fragment.endDateTime);
                return;
            }
        }
    }
}
