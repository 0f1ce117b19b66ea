/*
 * Queue entry that ignores failed tasks. For a successful one, it posts the wrapped listener's
 * onSuccess, with the task's result, to the given executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

import com.google.android.play.core.tasks.OnSuccessListener;

public final class SuccessNotifier<ResultT> implements TaskListener<ResultT> {
    public final Executor executor;
    public final Object lock = new Object();
    public final OnSuccessListener<? super ResultT> listener;

    public SuccessNotifier(Executor executor2, OnSuccessListener<? super ResultT> successListener) {
        this.executor = executor2;
        this.listener = successListener;
    }

    @Override
    public final void deliver(Task task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // getResult cannot throw here: the task was seen to succeed, and a task completes only
            // once, so it stays successful.
            this.executor.execute(() -> this.listener.onSuccess((ResultT) task.getResult()));
        }
    }
}
