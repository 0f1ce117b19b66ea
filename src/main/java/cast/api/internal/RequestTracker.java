/*
 * Tracks at most one outstanding request, identified by an id, where -1 means none. startRequest
 * replaces the current request, tells the old callback it was replaced, and posts a type-0
 * DispatchTask on the main thread that cancels with status 15 after timeoutMs. completeRequest and
 * cancelRequest end a request through finishRequest, which reports the result, resets the id to -1
 * and removes the pending timeout. All state is guarded by one static LOCK shared by every
 * instance.
 */
package cast.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import castservice.MainThreadHandler;

public final class RequestTracker {
    public static final CastLogger LOG = new CastLogger("RequestTracker");
    public static final Object LOCK = new Object();
    public ResultCallback callback;
    public Runnable timeoutRunnable;
    public long timeoutMs;
    public long currentRequestId;
    public final Handler handler;

    public RequestTracker(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        this.currentRequestId = -1;
        this.handler = new MainThreadHandler(Looper.getMainLooper());
    }

    public final boolean isCurrentRequest(long requestId) {
        synchronized (LOCK) {
            long current = this.currentRequestId;
            return current != -1 && current == requestId;
        }
    }

    public final void finishRequest(int statusCode, Object result, String message) {
        LOG.debug(message);
        Object lock = LOCK;
        synchronized (lock) {
            ResultCallback currentCallback = this.callback;
            if (currentCallback != null) {
                // The callback runs while LOCK is held. Java monitors are re-entrant, so the
                // nested synchronized below does not deadlock, nor do calls from cancelRequest and
                // completeRequest, which already hold LOCK.
                currentCallback.onRequestResult(this.currentRequestId, statusCode, result);
            }
            this.currentRequestId = -1;
            this.callback = null;
            synchronized (lock) {
                Runnable runnable = this.timeoutRunnable;
                if (runnable != null) {
                    this.handler.removeCallbacks(runnable);
                    this.timeoutRunnable = null;
                }
            }
        }
    }

    public final void startRequest(long requestId, ResultCallback newCallback) {
        ResultCallback previousCallback;
        long previousId;
        Object lock = LOCK;
        synchronized (lock) {
            previousCallback = this.callback;
            previousId = this.currentRequestId;
            this.currentRequestId = requestId;
            this.callback = newCallback;
        }
        // The replaced callback is notified outside the lock, after the new request is already
        // installed.
        if (previousCallback != null) {
            previousCallback.onRequestReplaced(previousId);
        }
        synchronized (lock) {
            Runnable runnable = this.timeoutRunnable;
            if (runnable != null) {
                this.handler.removeCallbacks(runnable);
            }
            // Each start restarts the timeout. For example, with timeoutMs 10000, a request
            // started at 0 s and replaced at 5 s times out at 15 s unless it finishes first.
            this.timeoutRunnable = new DispatchTask(this, 0);
            this.handler.postDelayed(this.timeoutRunnable, this.timeoutMs);
        }
    }

    public final boolean cancelRequest(int statusCode) {
        synchronized (LOCK) {
            long requestId = this.currentRequestId;
            if (requestId == -1) {
                return false;
            }
            finishRequest(statusCode, null, String.format(Locale.ROOT, "clearing request %d", Long.valueOf(requestId)));
            return true;
        }
    }

    public final boolean completeRequest(long requestId, int statusCode, Object result) {
        synchronized (LOCK) {
            long current = this.currentRequestId;
            // A stale or unknown id returns false and changes nothing, so a late reply for a
            // replaced request cannot finish the current one.
            if (current == -1 || current != requestId) {
                return false;
            }
            finishRequest(statusCode, result, String.format(Locale.ROOT, "request %d completed", Long.valueOf(requestId)));
            return true;
        }
    }

    public final boolean hasPendingRequest() {
        boolean pending;
        synchronized (LOCK) {
            pending = this.currentRequestId != -1;
        }
        return pending;
    }
}
