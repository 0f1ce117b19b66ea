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
        if (fragment.castHelper != null && fragment.getActivity() != null && !fragment.castHelper.isCasting(fragment.getActivity())) {
            if (fragment.player == null) {
                fragment.decoderErrorCount = 0;
                fragment.startPlayer(true);
            } else {
                LivePlayerController playerController = fragment.playerController;
                if (playerController != null) {
                    playerController.reset();
                    fragment.playerController.show();
                }
                u4.l0_2 player = fragment.player;
                if (player != null) {
                    // seek back to the live position and resume
                    player.j(player.B(), -9223372036854775807L);
                    fragment.player.b(true);
                }
            }
        } else {
            u4.l0_2 player = fragment.player;
            if (player != null) {
                player.b(false);
            }
        }
    }
}
