package app.callbacks3;

import com.braveno.mobile.fragments.BlimPlayerFragment;

/**
 * State 3 pauses the local player and switches the controls to cast mode. Nothing happens for
 * other states or without a player.
 */
public final class PlayerControlsStateListener implements p6.e_2 {
    public final BlimPlayerFragment fragment;

    public PlayerControlsStateListener(BlimPlayerFragment blimPlayerFragment) {
        this.fragment = blimPlayerFragment;
    }

    @Override // p6.e_2
    public final void a(int state) {
        BlimPlayerFragment fragment = this.fragment;
        if (state == 3) {
            u4.l0_2 player = fragment.playbackData.player;
            if (player != null) {
                player.b(false);
                fragment.playerController.setCastMode(true);
            }
        }
    }
}
