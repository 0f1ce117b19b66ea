package app.callbacks3;

import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;

/**
 * Forwards play context results to the player fragment. Errors go to handlePlayContextError with
 * the flag true, and completion does nothing.
 */
public class PlayContextObserver implements oc.d_2 {
    public final BlimLivePlayerFragment fragment;

    public PlayContextObserver(BlimLivePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // oc.d_2
    public void onCompleted() {
    }

    @Override // oc.d_2
    public void onError(Throwable th) {
        BlimLivePlayerFragment.handlePlayContextError(this.fragment, th, true);
    }

    @Override // oc.d_2
    public void onNext(Object obj) {
        // Each emitted item must be a PlayContext, or this cast throws.
        PlayContext playContext = (PlayContext) obj;
        BlimLivePlayerFragment.handlePlayContext(this.fragment, playContext);
    }
}
