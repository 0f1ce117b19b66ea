package app.callbacks3;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.views.LivePlayerController;

/**
 * When not casting, this starts a new player with the error count at 0, or rewinds and resumes the
 * existing one. Without castHelper or getActivity(), or while casting, it only pauses.
 */
public final class PlaybackRetryAction implements rx.functions.Action1 {
    public final BlimLivePlayerFragment fragment;

    public PlaybackRetryAction(BlimLivePlayerFragment blimLivePlayerFragment) {
        this.fragment = blimLivePlayerFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BlimLivePlayerFragment fragment = this.fragment;
        if (fragment.castManager != null && fragment.getActivity() != null && fragment.castManager.getCastState() != com.google.android.gms.cast.framework.CastState.CONNECTED) {
            if (fragment.player == null) {
                fragment.decoderErrorCount = 0;
                fragment.startPlayer(true);
            } else {
                LivePlayerController playerController = fragment.playerController;
                if (playerController != null) {
                    playerController.reset();
                    fragment.playerController.show();
                }
                com.google.android.exoplayer2.SimpleExoPlayer player = fragment.player;
                if (player != null) {
                    // seek back to the live position and resume
                    player.seekTo(player.getCurrentWindowIndex(), -9223372036854775807L);
                    fragment.player.setPlayWhenReady(true);
                }
            }
        } else {
            com.google.android.exoplayer2.SimpleExoPlayer player = fragment.player;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }
}
