/*
 * A retryWhen function that maps each error through RetryErrorFunc and shares retryCount across
 * attempts.
 */
package api.actions

import rx.Observable
import rx.functions.Func1

class RetryOperator internal constructor(
    val maxRetries: Int,
    val delayMillis: Int
) : Func1<Observable<out Throwable>, Observable<*>> {

    /**
     * This class never resets the count.
     */
    var retryCount: Int = 0

    override fun call(upstreamObservable: Observable<out Throwable>): Observable<*> {

        return upstreamObservable.flatMap(RetryErrorFunc(this))
    }

}
