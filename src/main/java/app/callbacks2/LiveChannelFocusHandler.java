/*
 * RxJava action for a live channel row that runs only while the adapter's canPlay flag is false.
 * For a row that is not the selected one, it reports a blocked feature at that position to the
 * LiveFragment. For the selected row, it asks the fragment to play the channel at that position.
 * Unlike LiveChannelActionHandler, it does not change the adapter's playback permission.
 */
package app.callbacks2;

import com.braveno.mobile.adapters.LiveChannelRecyclerViewAdapter;
import com.braveno.mobile.fragments.LiveFragment;
import rx.functions.Action1;

public final class LiveChannelFocusHandler implements Action1<Void> {
    public final LiveChannelRecyclerViewAdapter adapter;
    public final boolean isTappedOnSelected;
    public final LiveChannelRecyclerViewAdapter.ChannelHolder holder;

    public LiveChannelFocusHandler(LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter, boolean z, LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder) {
        this.adapter = liveChannelRecyclerViewAdapter;
        this.isTappedOnSelected = z;
        this.holder = channelHolder;
    }

    @Override
    public void call(Void aVoid) {
        LiveChannelRecyclerViewAdapter liveChannelRecyclerViewAdapter = this.adapter;
        boolean z = this.isTappedOnSelected;
        LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder = this.holder;
        // A true canPlay makes the call a no-op.
        if (!liveChannelRecyclerViewAdapter.canPlay.get()) {
            if (!z) {
                ((LiveFragment) liveChannelRecyclerViewAdapter.callback).trackBlockedFeature(channelHolder.getAdapterPosition());
            } else {
                ((LiveFragment) liveChannelRecyclerViewAdapter.callback).playChannelAtIndex(channelHolder.getAdapterPosition());
            }
        }
    }
}
