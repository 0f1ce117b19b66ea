/*
 * An RxJava action that, for any event, shows a short no-connection toast when NetworkManager
 * reports the device disconnected. The event's value is never read.
 */
package app.callbacks;

import android.widget.Toast;

import com.braveno.R;
import com.braveno.blimcore.network.NetworkManager;
import com.braveno.mobile.activities.PlayerActivity;

public final class NoInternetAlert implements rx.functions.Action1 {

    public final PlayerActivity activity;

    public NoInternetAlert(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object event) {
        if(NetworkManager.INSTANCE.isDisconnected(this.activity.getApplicationContext())) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

}
