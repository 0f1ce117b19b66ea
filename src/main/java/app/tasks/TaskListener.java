/*
 * Notifier that ListenerQueue hands the completed Task to, once.
 */
package app.tasks;

public interface TaskListener<ResultT> {
    void deliver(Task task);
}
