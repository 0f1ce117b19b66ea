/*
 * Callback that a RequestTracker notifies when its request is replaced or finishes.
 */
package cast.api.internal;

public interface ResultCallback {
    void onRequestReplaced(long requestId);

    void onRequestResult(long requestId, int status, Object result);
}
