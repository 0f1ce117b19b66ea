package app.schedule;

import plugins.PluginRegistry;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import scheduling.Scheduler;

import rx.internal.util.RxThreadFactory;

import threading.ComputationScheduler;
import threading.IoScheduler;
import threading.NewThreadScheduler;
import threading.ShutdownableScheduler;

/**
 * Holds one computation, one I/O and one new-thread scheduler. A single shared instance is created
 * lazily and published through INSTANCE.
 */
public final class Schedulers {

    public static final AtomicReference<Schedulers> INSTANCE = new AtomicReference<>();
    public final Scheduler computation;
    public final Scheduler io;
    public final Scheduler newThread;

    public Schedulers() {
        // Throws NullPointerException before any scheduler is built if the registry has no hook.
        Objects.requireNonNull(PluginRegistry.INSTANCE.getHook());
        {
            RxThreadFactory threadFactory = new RxThreadFactory("RxComputationScheduler-");
            computation = new ComputationScheduler(threadFactory);
        }
        {
            RxThreadFactory threadFactory = new RxThreadFactory("RxIoScheduler-");
            io = new IoScheduler(threadFactory);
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

    /**
     * Several threads may build a candidate at the same time, but only the one whose compareAndSet
     * succeeds is published. Every caller gets that same instance.
     */
    public static Schedulers getInstance() {
        for (; ; ) {
            Schedulers current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new Schedulers();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            } else {
                // another thread won the race; release the schedulers created here
                synchronized (current) {
                    // Only schedulers that implement ShutdownableScheduler can be released. Any
                    // other kind is left running.
                    if (current.computation instanceof ShutdownableScheduler) {
                        ((ShutdownableScheduler) current.computation).shutdown();
                    }

                    if (current.io instanceof ShutdownableScheduler) {
                        ((ShutdownableScheduler) current.io).shutdown();
                    }

                    if (current.newThread instanceof ShutdownableScheduler) {
                        ((ShutdownableScheduler) current.newThread).shutdown();
                    }
                }
            }
        }
    }
}
