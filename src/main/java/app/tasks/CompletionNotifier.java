/*
 * Queue entry that posts the wrapped listener's onComplete to the given executor for any outcome.
 * Task registers these with the main-thread executor, so the callbacks arrive later on that
 * thread.
 */
package app.tasks;

import java.util.concurrent.Executor;


public final class CompletionNotifier<ResultT> implements TaskListener<ResultT> {
    public final Executor executor;
    public final Object lock = new Object();
    public final CompleteListener<ResultT> listener;

    public CompletionNotifier(Executor executor2, CompleteListener<ResultT> completeListener) {
        this.executor = executor2;
        this.listener = completeListener;
    }

    @Override
    public final void deliver(Task task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(() -> this.listener.onComplete(task));
    }
}
