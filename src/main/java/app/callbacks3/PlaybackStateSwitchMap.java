/*
 * Lookup tables that turn a mini player PlaybackState ordinal into a small case number for switch
 * statements. Entries that are never set stay 0.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment;

public final class PlaybackStateSwitchMap {
    /**
     * The first table maps PLAYING to 1, BUFFERING to 2 and PAUSED to 3.
     */
    public static final int[] $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState = new int[BlimCastMiniPlayerFragment.PlaybackState.values().length];
    /**
     * The second table maps PLAYING to 1, PAUSED to 2 and BUFFERING to 3, so its numbers differ
     * from the first table for two states.
     */
    public static final int[] $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$;

    static {
        BlimCastMiniPlayerFragment.PlaybackState playing = BlimCastMiniPlayerFragment.PlaybackState.PLAYING;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState[playing.ordinal()] = 1;
        BlimCastMiniPlayerFragment.PlaybackState buffering = BlimCastMiniPlayerFragment.PlaybackState.BUFFERING;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState[buffering.ordinal()] = 2;
        BlimCastMiniPlayerFragment.PlaybackState paused = BlimCastMiniPlayerFragment.PlaybackState.PAUSED;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState[paused.ordinal()] = 3;
        // Both tables are sized from values(), so every ordinal has a slot.
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$ = new int[BlimCastMiniPlayerFragment.PlaybackState.values().length];
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[playing.ordinal()] = 1;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[paused.ordinal()] = 2;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[buffering.ordinal()] = 3;
    }
}
