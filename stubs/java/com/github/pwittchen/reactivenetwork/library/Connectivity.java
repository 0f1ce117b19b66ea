// Stand-in for ReactiveNetwork's Connectivity (RxJava 1.x line): the state of the active network,
// read from the framework's ConnectivityManager.
package com.github.pwittchen.reactivenetwork.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {
    private final NetworkInfo.State state;
    private final int type;

    private Connectivity(NetworkInfo.State state, int type) {
        this.state = state;
        this.type = type;
    }

    public static Connectivity create(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return new Connectivity(NetworkInfo.State.DISCONNECTED, -1);
        }
        return new Connectivity(info.getState(), info.getType());
    }

    public NetworkInfo.State getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Connectivity)) {
            return false;
        }
        Connectivity other = (Connectivity) o;
        // Only state and type are kept and compared; the library's Connectivity also compares
        // subtype, type name and other NetworkInfo fields.
        return state == other.state && type == other.type;
    }

    @Override
    public int hashCode() {
        return 31 * state.hashCode() + type;
    }
}
