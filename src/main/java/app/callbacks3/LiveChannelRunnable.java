package app.callbacks3;

import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment;
import com.braveno.mobile.fragments.LiveFragment;

/**
 * The type picks the task. 0 makes the live channel list select the mini player's channel; any
 * other value does nothing.
 */
public final class LiveChannelRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public LiveChannelRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                LiveFragment fragment = (LiveFragment) this.target;
                BlimCastMiniPlayerFragment miniPlayer = (BlimCastMiniPlayerFragment) this.argument;
                fragment.channelAdapter.selectChannel(fragment.channelAdapter.findPositionOfChannel(miniPlayer.channelId));
                return;
            }
            default: {
                return;
            }
        }
    }
}
