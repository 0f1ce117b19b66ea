/*
 * Switch-case lookup tables keyed by mini player PlaybackState ordinal. Any state that is never
 * assigned reads as 0.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.BlimCastMiniPlayerFragment;

public final class PlaybackStateSwitchMapAlt {
    /**
     * Only PLAYING (1) and PAUSED (2) are set, so BUFFERING reads as 0 here.
     */
    public static final int[] $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState = new int[BlimCastMiniPlayerFragment.PlaybackState.values().length];
    /**
     * Maps PLAYING to 1, PAUSED to 2 and BUFFERING to 3, the same numbering as the second table in
     * PlaybackStateSwitchMap.
     */
    public static final int[] $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$;

    static {
        BlimCastMiniPlayerFragment.PlaybackState playing = BlimCastMiniPlayerFragment.PlaybackState.PLAYING;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState[playing.ordinal()] = 1;
        BlimCastMiniPlayerFragment.PlaybackState paused = BlimCastMiniPlayerFragment.PlaybackState.PAUSED;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState[paused.ordinal()] = 2;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$ = new int[BlimCastMiniPlayerFragment.PlaybackState.values().length];
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[playing.ordinal()] = 1;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[paused.ordinal()] = 2;
        $SwitchMap$com$blim$mobile$fragments$BlimCastMiniPlayerFragment$PlaybackState$[BlimCastMiniPlayerFragment.PlaybackState.BUFFERING.ordinal()] = 3;
    }
}
