package rxhelpers

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.subscribeObserver
import rx.subscribeWith

/**
 * The TV details screen's name for the subscribe helpers of rx/RxExtensions: work on the io
 * scheduler, results on the main thread.
 */
object RxHelper {
    fun <T : Any> subscribeWithObserver(observable: Observable<T>, observer: Observer<in T>): Subscription =
        observable.subscribeObserver(observer)

    fun <T : Any> subscribeWithCallbacks(
        observable: Observable<T>,
        onNext: (T) -> Unit,
        onError: ((Throwable) -> Unit)?,
        onComplete: (() -> Unit)?
    ): Subscription = subscribeWith(observable, onNext, onError, onComplete)
}
