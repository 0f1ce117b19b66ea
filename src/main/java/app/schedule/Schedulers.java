/*
 * Builds one process-wide set of three RxJava schedulers (event-loop computation, cached-thread io
 * and one-thread-per-task newThread) and shares it through an AtomicReference. Every static getter
 * goes through getInstance, which creates the set lazily. Threads may race to create it: each
 * builds a candidate, and only the first compareAndSet publishes its set. A losing candidate shuts
 * down what it can, and the next pass of the loop returns the published set.
 */
package app.schedule;

import rx.plugins.RxJavaPlugins;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;

import rx.internal.util.RxThreadFactory;

import rx.internal.schedulers.EventLoopsScheduler;
import rx.internal.schedulers.CachedThreadScheduler;
import rx.internal.schedulers.NewThreadScheduler;
import rx.internal.schedulers.SchedulerLifecycle;

public final class Schedulers {

    /**
     * Null until the first getInstance call, then holds the published set.
     */
    public static final AtomicReference<Schedulers> INSTANCE = new AtomicReference<>();
    public final Scheduler computation;
    public final Scheduler io;
    public final Scheduler newThread;

    public Schedulers() {
        // The hook is only checked, not used. A null hook makes construction fail with
        // NullPointerException before any scheduler or thread factory is created.
        Objects.requireNonNull(RxJavaPlugins.getInstance().getSchedulersHook());
        {
            // Each scheduler gets its own RxThreadFactory with a distinct name prefix, so the
            // threads of the three pools can be told apart by name.
            RxThreadFactory threadFactory = new RxThreadFactory("RxComputationScheduler-");
            computation = new EventLoopsScheduler(threadFactory);
        }
        {
            RxThreadFactory threadFactory = new RxThreadFactory("RxIoScheduler-");
            io = new CachedThreadScheduler(threadFactory);
        }
        {
            RxThreadFactory threadFactory = new RxThreadFactory("RxNewThreadScheduler-");
            newThread = new NewThreadScheduler(threadFactory);
        }
    }

    public static Scheduler getComputation() {
        return getInstance().computation;
    }

    public static Scheduler getIo() {
        return getInstance().io;
    }

    public static Scheduler getNewThread() {
        return getInstance().newThread;
    }

    public static Schedulers getInstance() {
        // The loop runs at most twice: on the second pass the value published by the winning
        // thread is non-null and is returned.
        for (; ; ) {
            Schedulers current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new Schedulers();
            // Succeeds only while nothing is published yet, so two racing callers can never both
            // return their own sets.
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            } else {
                // another thread won the race; release the schedulers created here
                synchronized (current) {
                    // Only schedulers that implement SchedulerLifecycle can be released. Any
                    // other kind is left running.
                    if (current.computation instanceof SchedulerLifecycle) {
                        ((SchedulerLifecycle) current.computation).shutdown();
                    }

                    if (current.io instanceof SchedulerLifecycle) {
                        ((SchedulerLifecycle) current.io).shutdown();
                    }

                    if (current.newThread instanceof SchedulerLifecycle) {
                        ((SchedulerLifecycle) current.newThread).shutdown();
                    }
                }
            }
        }
    }
}
