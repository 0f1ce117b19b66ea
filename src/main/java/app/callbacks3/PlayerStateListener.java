package app.callbacks3;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;

/**
 * State 3 pauses the local player and updates cast state with 0. Other states, and state 3 without
 * a player, are ignored.
 */
public final class PlayerStateListener implements p6.e_2 {
    public final BlimLivePlayerFragment fragment;

    public PlayerStateListener(BlimLivePlayerFragment blimLivePlayerFragment) {
        this.fragment = blimLivePlayerFragment;
    }

    @Override // p6.e_2
    public final void a(int state) {
        BlimLivePlayerFragment fragment = this.fragment;
        if (state == 3) {
            u4.l0_2 player = fragment.player;
            if (player != null) {
                player.b(false);
                fragment.updateCastState(0);
            }
        }
    }
}
