/*
 * Holds pending notifiers for one Task and hands each one, once, to the completed task. The queue
 * is created on first add, and dispatch drains it until it is empty. The dispatching flag makes
 * any overlapping call return at once, so listeners added while a drain runs are picked up by that
 * same drain.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue<ResultT> {
    public boolean dispatching;
    public Queue<TaskListener<ResultT>> listeners;
    public final Object lock = new Object();

    public final void addListener(TaskListener<ResultT> taskListener) {
        synchronized (this.lock) {
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<>();
            }
            this.listeners.add(taskListener);
        }
    }

    public final void dispatch(Task task) {
        synchronized (this.lock) {
            if (this.listeners == null || this.dispatching) {
                return;
            }
            this.dispatching = true;
        }
        // Listeners are polled under the lock but notified outside it.
        while (true) {
            TaskListener<ResultT> poll;
            synchronized (this.lock) {
                poll = this.listeners.poll();
                if (poll == null) {
                    this.dispatching = false;
                    return;
                }
            }
            poll.deliver(task);
        }
    }
}
