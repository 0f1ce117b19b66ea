/*
 * Shared executors: one posts to the main thread, the other runs work inline on the caller's
 * thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor mainThreadExecutor = new MainThreadExecutor();
    public static final Executor directExecutor = Runnable::run;
}
