/*
 * Queue entry that ignores successful tasks. For a failed one, it posts the wrapped listener's
 * onFailure, with the task's stored exception, to the given executor.
 */
package app.tasks;

import com.google.android.play.core.tasks.OnFailureListener;

import java.util.concurrent.Executor;

public final class FailureNotifier<ResultT> implements TaskListener<ResultT> {
    public final Executor executor;
    public final Object lock = new Object();
    public final OnFailureListener listener;

    public FailureNotifier(Executor executor2, OnFailureListener failureListener) {
        this.executor = executor2;
        this.listener = failureListener;
    }

    @Override
    public final void deliver(Task task) {
        // isSuccessful is also false for an incomplete task, but ListenerQueue only delivers after
        // completion, so false here means a stored exception.
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(() -> this.listener.onFailure(task.exception));
        }
    }
}
