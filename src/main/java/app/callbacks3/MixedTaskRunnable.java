/*
 * The type field picks one of four separate tasks, and target and argument are cast to whatever
 * that task needs. Type 0 selects a channel in the live list and then either clears an EPG-list
 * deep link or opens the channel's listing. Type 1 delivers an ExoPlayer PlayerMessage. Type 2
 * reports an audio input format change. Any other value hands a prepared DownloadHelper to its
 * callback.
 */
package app.callbacks3;

import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.offline.DownloadHelper;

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
                // Selection is skipped when the adapter, the channel or its id is null.
                if (channelObserver.fragment.channelAdapter != null && channel != null && channel.getId() != null) {
                    channelObserver.fragment.channelAdapter.selectChannel(channelObserver.fragment.channelAdapter.findPositionOfChannel(channel.getId()));
                }
                // A pending EPG-list deep link is reset instead of opening the listing. Otherwise
                // a non-null channel opens its listing at the index found by
                // findCurrentListingIndex.
                if (DeepLinkManager.currentType == DeepLinkManager.DeepLinkType.EPG_LIST) {
                    DeepLinkManager.reset();
                } else if (channel != null) {
                    LiveFragment fragment = channelObserver.fragment;
                    fragment.openListingFragment(channel, fragment.findCurrentListingIndex(channel));
                }
                return;
            }
            case 1: {
                com.google.android.exoplayer2.PlayerMessage message = (com.google.android.exoplayer2.PlayerMessage) this.argument;
                try {
                    message.getTarget().handleMessage(message.getType(), message.getPayload());
                    // Marking the message as processed releases anything blocked waiting for its
                    // delivery.
                    message.markAsProcessed(true);
                    return;
                } catch (ExoPlaybackException exception) {
                    // Runnable.run cannot throw checked exceptions, so the error is logged and
                    // rethrown wrapped in a RuntimeException.
                    com.google.android.exoplayer2.util.Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }
            }
            case 2: {
                com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher dispatcher = (com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher) this.target;
                com.google.android.exoplayer2.Format format = (com.google.android.exoplayer2.Format) this.argument;
                dispatcher.inputFormatChanged(format, null);
                return;
            }
            default: {
                // Any type other than 0, 1 or 2 ends up here, so objects of other classes fail
                // with ClassCastException.
                DownloadHelper downloadHelper = (DownloadHelper) this.target;
                DownloadHelper.Callback callback = (DownloadHelper.Callback) this.argument;
                callback.onPrepared(downloadHelper);
                return;
            }
        }
    }
}
