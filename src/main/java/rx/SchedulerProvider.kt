/*
 * Supplies the background and main-thread schedulers that the subscription helpers use.
 */
package rx

import rx.Scheduler

interface SchedulerProvider {
    val ioScheduler: Scheduler
    val mainScheduler: Scheduler
}
