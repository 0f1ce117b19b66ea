package app.callbacks3;

import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.offline.DownloadHelper;

/**
 * One Runnable for several tasks, chosen by type. target and argument must have the types cast in
 * that branch, or run throws ClassCastException.
 */
public final class MixedTaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public MixedTaskRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                LiveFragment.ChannelObserver channelObserver = (LiveFragment.ChannelObserver) this.target;
                Channel channel = (Channel) this.argument;
                // Selection is skipped if the adapter does not exist yet, the channel is null or
                // it has no id.
                if (channelObserver.fragment.channelAdapter != null && channel != null && channel.getId() != null) {
                    channelObserver.fragment.channelAdapter.selectChannel(channel.getId());
                }
                // While an EPG-list deep link is current, its state is reset and no listing opens.
                // Otherwise a listing opens only for a non-null channel.
                if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.EPG_LIST) {
                    DeepLinkManager.reset();
                } else if (channel != null) {
                    LiveFragment fragment = channelObserver.fragment;
                    fragment.openListingFragment(channel, fragment.findCurrentListingIndex(channel));
                }
                return;
            }
            case 1: {
                u4.v playerInternal = (u4.v) this.target;
                u4.g0_2 message = (u4.g0_2) this.argument;
                try {
                    playerInternal.f(message);
                    return;
                } catch (ExoPlaybackException exception) {
                    r.b_2.s("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }
            }
            case 2: {
                com.google.android.exoplayer2.audio.a_2.a_3 dispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.target;
                u4.x_2 format = (u4.x_2) this.argument;
                dispatcher.b.d(format);
                return;
            }
            // Every type above 2 hands the download helper to its callback.
            default: {
                DownloadHelper downloadHelper = (DownloadHelper) this.target;
                DownloadHelper.b_2 callback = (DownloadHelper.b_2) this.argument;
                callback.b(downloadHelper);
                return;
            }
        }
    }
}
