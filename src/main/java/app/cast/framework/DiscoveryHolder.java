package app.cast.framework;

import cast.api.internal.CastLogger;

/**
 * Holds the discovery manager. LOG is shared by all instances under the tag "DiscoveryManager".
 */
public final class DiscoveryHolder {
    public static final CastLogger LOG = new CastLogger("DiscoveryManager");
    public final IDiscoveryManager manager;

    public DiscoveryHolder(IDiscoveryManager discoveryManager) {
        this.manager = discoveryManager;
    }
}
