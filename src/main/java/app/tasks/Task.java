/*
 * One-shot holder for a result or an exception, completed by exactly one call to setResult or
 * setException; a second call throws IllegalStateException. Listeners added through the add
 * methods go into a ListenerQueue. Completion and each later add both trigger a dispatch, so a
 * listener added after completion still fires. State reads and writes take the lock, while
 * dispatch runs outside it.
 */
package app.tasks;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

public final class Task<ResultT> {
    public boolean complete;
    public Exception exception;
    public final Object lock = new Object();
    public final ListenerQueue<ResultT> queue = new ListenerQueue<>();
    public ResultT result;

    /**
     * A null exception leaves the task complete and reported as successful, with a null result.
     */
    public final void setException(Exception exc) {
        synchronized (this.lock) {
            if (!this.complete) {
                this.complete = true;
                this.exception = exc;
            } else {
                throw new IllegalStateException("Task is already complete");
            }
        }
        this.queue.dispatch(this);
    }

    public final void setResult(ResultT resultt) {
        synchronized (this.lock) {
            if (!this.complete) {
                this.complete = true;
                this.result = resultt;
            } else {
                throw new IllegalStateException("Task is already complete");
            }
        }
        this.queue.dispatch(this);
    }

    /**
     * If the task completed with an exception, this throws RuntimeExecutionException wrapping it
     * instead of returning. Before completion it throws IllegalStateException.
     */
    public final ResultT getResult() {
        ResultT resultt;
        synchronized (this.lock) {
            if (this.complete) {
                Exception exc = this.exception;
                if (exc == null) {
                    resultt = this.result;
                } else {
                    throw new RuntimeExecutionException(exc);
                }
            } else {
                throw new IllegalStateException("Task is not yet complete");
            }
        }
        return resultt;
    }

    /**
     * Completion listeners always use the main-thread executor, unlike the other two adds, which
     * take an executor from the caller.
     */
    public final Task addOnCompleteListener(CompleteListener<ResultT> completeListener) {
        this.queue.addListener(new CompletionNotifier<>(TaskExecutors.mainThreadExecutor, completeListener));
        notifyIfComplete();
        return this;
    }

    public final Task addOnFailureListener(Executor executor, OnFailureListener failureListener) {
        this.queue.addListener(new FailureNotifier<>(executor, failureListener));
        notifyIfComplete();
        return this;
    }

    public final Task addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> successListener) {
        this.queue.addListener(new SuccessNotifier<>(executor, successListener));
        notifyIfComplete();
        return this;
    }

    /**
     * Before completion this does nothing; the listener waits in the queue until setResult or
     * setException dispatches it.
     */
    public final void notifyIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.queue.dispatch(this);
    }

    public final boolean isSuccessful() {
        boolean z;
        synchronized (this.lock) {
            z = this.complete && this.exception == null;
        }
        return z;
    }
}
