package app.playback;

/**
 * The outcome of a request to play an asset: allowed, refused, or dropped by the user.
 */
public interface PlaybackCallback {
    void onSuccess();

    void onFailure();

    void onCancelled();
}
