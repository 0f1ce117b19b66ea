package rx

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * io work runs on the given executor, and results are delivered on the Android main thread.
 */
class AppSchedulers(executor: BackgroundExecutor) : SchedulerProvider {
    override val ioScheduler: Scheduler = Schedulers.from(executor)
    override val mainScheduler: Scheduler = AndroidSchedulers.mainThread()

    init {
        // Initializes the computation scheduler early; the returned instance is not kept.
        Schedulers.computation()
    }
}
