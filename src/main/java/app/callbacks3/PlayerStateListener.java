/*
 * Pauses the live player and updates its cast state when a cast connection begins. All other
 * states are ignored.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;

public final class PlayerStateListener implements com.google.android.gms.cast.framework.CastStateListener {
    public final BlimLivePlayerFragment fragment;

    public PlayerStateListener(BlimLivePlayerFragment blimLivePlayerFragment) {
        this.fragment = blimLivePlayerFragment;
    }

    @Override // p6.e_2
    public final void onCastStateChanged(int state) {
        BlimLivePlayerFragment fragment = this.fragment;
        // 3 is the Cast framework's CastState.CONNECTING.
        if (state == 3) {
            com.google.android.exoplayer2.SimpleExoPlayer player = fragment.player;
            if (player != null) {
                player.setPlayWhenReady(false);
                // Runs only when a player exists, so without one the cast state is left as it was.
                fragment.updateCastState(0);
            }
        }
    }
}
