package app.tasks;

import java.util.concurrent.Executor;

/**
 * Posts only unsuccessful tasks to the listener, on the given executor.
 */
public final class FailureNotifier<ResultT> implements TaskListener<ResultT> {
    public final Executor executor;
    public final Object lock = new Object();
    public final FailureListener listener;

    public FailureNotifier(Executor executor2, FailureListener failureListener) {
        this.executor = executor2;
        this.listener = failureListener;
    }

    @Override
    public final void deliver(Task task) {
        // Successful tasks are ignored, and a null listener also makes this a no-op.
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new z7.j_2(this, task, 5));
        }
    }
}
