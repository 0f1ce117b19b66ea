/*
 * Provides extension helpers that run an Observable's work on a background scheduler and deliver
 * its results on the Android main thread. createSchedulers builds a fresh AppSchedulers around a
 * new JobExecutor on every call. subscribeNext, subscribeWhole and subscribeWith all pass through
 * autoSchedule.
 */
package rx

import com.braveno.common.utils.rx.JobExecutor
import rx.Observable
import rx.Observer
import rx.Subscription

fun createSchedulers(): AppSchedulers = AppSchedulers(JobExecutor())

fun <T : Any> Observable<T>.autoSchedule(
    schedulers: SchedulerProvider,
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)?,
    onComplete: (() -> Unit)?
): Subscription {
    // Always installs an error action, so a null onError swallows errors instead of raising
    // OnErrorNotImplementedException.
    return subscribeOn(schedulers.ioScheduler)
        .observeOn(schedulers.mainScheduler)
        .subscribe(
            OnNextAction(onNext),
            OnErrorAction(onError),
            OnCompleteAction(onComplete)
        )
}

/**
 * With no handlers passed, RxJava 1 reports any error as OnErrorNotImplementedException.
 */
fun <T : Any> Observable<T>.subscribeAndForget(): Subscription {
    val schedulers = createSchedulers()
    return subscribeOn(schedulers.ioScheduler)
        .observeOn(schedulers.mainScheduler)
        .subscribe()
}

fun <T : Any> Observable<T>.subscribeObserver(observer: Observer<in T>): Subscription {
    val schedulers = createSchedulers()
    return subscribeOn(schedulers.ioScheduler)
        .observeOn(schedulers.mainScheduler)
        .subscribe(observer)
}

fun <T : Any> Observable<T>.subscribeNext(onNext: (T) -> Unit): Subscription =
    autoSchedule(createSchedulers(), onNext, null, null)

fun <T : Any> Observable<T>.subscribeWhole(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)?,
    onComplete: (() -> Unit)?
): Subscription = autoSchedule(createSchedulers(), onNext, onError, onComplete)

fun <T : Any> subscribeWith(
    observable: Observable<T>,
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)?,
    onComplete: (() -> Unit)?
): Subscription = observable.subscribeWhole(onNext, onError, onComplete)
