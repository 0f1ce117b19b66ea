/*
 * RxJava action with the same logic as LiveChannelFocusHandler, and it acts only while canPlay is
 * false. Taps on a row that is not the selected one are reported to the LiveFragment as a blocked
 * feature. A tap on the selected row asks the fragment to play the channel at the holder's current
 * adapter position.
 */
package app.callbacks2;

import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter;
import com.braveno.mobile.fragments.LiveFragment;
import rx.functions.Action1;

public final class LiveChannelSelectHandler implements Action1<Void> {
    public final LiveChannelRecyclerViewAdapter adapter;
    public final boolean isTappedOnSelected;
    public final LiveChannelRecyclerViewAdapter.ChannelHolder holder;

    public LiveChannelSelectHandler(LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter, boolean z, LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder) {
        this.adapter = liveChannelRecyclerViewAdapter;
        this.isTappedOnSelected = z;
        this.holder = channelHolder;
    }

    @Override
    public void call(Void aVoid) {
        LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter = this.adapter;
        boolean z = this.isTappedOnSelected;
        LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder = this.holder;
        // With canPlay true, nothing happens.
        if (!liveChannelRecyclerViewAdapter.canPlay.get()) {
            if (!z) {
                ((LiveFragment) liveChannelRecyclerViewAdapter.callback).trackBlockedFeature(channelHolder.getAdapterPosition());
            } else {
                ((LiveFragment) liveChannelRecyclerViewAdapter.callback).playChannelAtIndex(channelHolder.getAdapterPosition());
            }
        }
    }
}
