// Stand-in for RxKotlin 1.x's subscribeBy (io.reactivex:rxkotlin, which no registry serves here): the
// member the home-screen preview (BlimPreviewVideoService) calls, subscribing RxJava 1's Observable with
// its three callbacks.
package rx.lang.kotlin

import rx.Observable
import rx.Subscription

fun <T : Any> Observable<T>.subscribeBy(
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = { throw rx.exceptions.OnErrorNotImplementedException(it) },
        onCompleted: () -> Unit = {}
): Subscription = subscribe({ onNext(it) }, { onError(it) }, { onCompleted() })
