/*
 * Callback handed the finished Task, whether it succeeded or failed.
 */
package app.tasks;

public interface CompleteListener<ResultT> {
    void onComplete(Task task);
}
