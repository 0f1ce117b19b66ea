/*
 * Holds a zzn manager passed in at construction, plus a shared Logger tagged "DiscoveryManager";
 * it adds no behavior of its own.
 */
package app.cast.framework;

import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.cast.framework.zzn;

public final class DiscoveryHolder {
    public static final Logger LOG = new Logger("DiscoveryManager");
    public final zzn manager;

    public DiscoveryHolder(zzn discoveryManager) {
        this.manager = discoveryManager;
    }
}
