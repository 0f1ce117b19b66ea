package app.callbacks3;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.dash.DashMediaSource;

import java.util.Objects;

/**
 * The type picks the task: 0 restarts the player if getContext() is non-null, 1 unlocks landscape.
 * Other values do nothing (ExoPlayer runs its own download and manifest tasks).
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object value;

    public TaskRunnable(Object obj, int type) {
        this.type = type;
        this.value = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                BlimLivePlayerFragment.StartPlaybackCallback callback = (BlimLivePlayerFragment.StartPlaybackCallback) this.value;
                if (callback.fragment.getContext() != null) {
                    callback.fragment.startPlayer(true);
                }
                return;
            }
            case 1:
                ((EpgListingLiveFragment) this.value).unlockLandscape();
                return;
            default:
                return;
        }
    }
}
