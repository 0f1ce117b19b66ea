/*
 * RxJava action for a tap on a live channel row. It acts only while the adapter's canPlay flag is
 * false. If the tapped row is not the selected one, it reports a blocked feature at that row to
 * the LiveFragment callback. If it is the selected row, it allows playback on the adapter and then
 * selects that channel.
 */
package app.callbacks2;

import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter;
import com.braveno.mobile.fragments.LiveFragment;
import rx.functions.Action1;

public final class LiveChannelActionHandler implements Action1<Void> {
    public final LiveChannelRecyclerViewAdapter adapter;
    public final boolean isTappedOnSelected;
    public final LiveChannelRecyclerViewAdapter.ChannelHolder holder;

    public LiveChannelActionHandler(LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter, boolean z, LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder) {
        this.adapter = liveChannelRecyclerViewAdapter;
        this.isTappedOnSelected = z;
        this.holder = channelHolder;
    }

    @Override
    public void call(Void aVoid) {
        LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter = this.adapter;
        boolean z = this.isTappedOnSelected;
        LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder = this.holder;
        // When canPlay is already true, the tap is ignored.
        if (!liveChannelRecyclerViewAdapter.canPlay.get()) {
            if (!z) {
                ((LiveFragment) liveChannelRecyclerViewAdapter.callback).trackBlockedFeature(channelHolder.getAdapterPosition());
            } else {
                // Playback is allowed first, then the channel at the holder's current adapter
                // position is selected.
                liveChannelRecyclerViewAdapter.setPlaybackAllowed(true);
                liveChannelRecyclerViewAdapter.selectChannel(channelHolder.getAdapterPosition());
            }
        }
    }
}
