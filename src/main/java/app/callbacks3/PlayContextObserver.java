/*
 * An Rx observer that sends play-context results to the live player fragment. Each emitted item
 * goes to onPlayContextReceived, each error goes to handlePlayContextError, and completion is
 * ignored.
 */
package app.callbacks3;

import com.braveno.blimcore.data.models.play_context.PlayContext;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;

public class PlayContextObserver implements rx.Observer {
    public final BlimLivePlayerFragment fragment;

    public PlayContextObserver(BlimLivePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // rx.Observer
    public void onCompleted() {
    }

    @Override // rx.Observer
    public void onError(Throwable th) {
        // The flag passed with every error from this stream is true.
        BlimLivePlayerFragment.handlePlayContextError(this.fragment, th, true);
    }

    @Override // rx.Observer
    public void onNext(Object obj) {
        // The stream must emit only PlayContext objects, or this cast throws.
        PlayContext playContext = (PlayContext) obj;
        BlimLivePlayerFragment.onPlayContextReceived(this.fragment, playContext);
    }
}
