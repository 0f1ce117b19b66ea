/*
 * Immutable holder that pairs a live-channel recycler adapter with one of its row holders, so both
 * can be passed around as a single value.
 */
package app.callbacks2;

import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter;

public final class ChannelHolderPair {
    public final LiveChannelRecyclerViewAdapter adapter;
    public final LiveChannelRecyclerViewAdapter.ChannelHolder holder;

    public ChannelHolderPair(LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter, LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder) {
        this.adapter = liveChannelRecyclerViewAdapter;
        this.holder = channelHolder;
    }
}
