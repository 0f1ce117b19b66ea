/*
 * Pauses the on-demand player and puts its controls into cast mode when a cast connection begins.
 * All other cast states are ignored.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.BlimPlayerFragment;

public final class PlayerControlsStateListener implements com.google.android.gms.cast.framework.CastStateListener {
    public final BlimPlayerFragment fragment;

    public PlayerControlsStateListener(BlimPlayerFragment blimPlayerFragment) {
        this.fragment = blimPlayerFragment;
    }

    @Override // p6.e_2
    public final void onCastStateChanged(int state) {
        BlimPlayerFragment fragment = this.fragment;
        // 3 is the Cast framework's CastState.CONNECTING.
        if (state == 3) {
            com.google.android.exoplayer2.SimpleExoPlayer player = fragment.playerCore.player;
            if (player != null) {
                player.setPlayWhenReady(false);
                // Cast mode is switched on only when a player exists.
                fragment.playerController.setCastMode(true);
            }
        }
    }
}
