/*
 * Shows a long toast on the held InitActivity with the mobile init error text, after TextFormatter
 * has added the app version.
 */
package app.callbacks;

import android.widget.Toast;

import com.braveno.R;
import com.braveno.blimcore.analytics.TextFormatter;
import com.braveno.mobile.activities.InitActivity;

public final class InitErrorToast implements Runnable {

    public final InitActivity activity;

    public InitErrorToast(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, TextFormatter.INSTANCE.addAppVersion(R.string.msg_error_init_mobile,
                activity.getApplicationContext()), Toast.LENGTH_LONG).show();
    }
}
