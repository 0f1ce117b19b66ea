/*
 * Decides for each upstream error whether to retry, using the counters kept in the shared
 * RetryOperator.
 */
package api.actions

import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class RetryErrorFunc internal constructor(private val state: RetryOperator) : Func1<Throwable, Observable<*>> {

    override fun call(throwable: Throwable): Observable<*> {
        // The count is increased before the comparison. For example, with maxRetries set to 3, the
        // first two errors wait for the delay and retry, and the third is rethrown.
        return if (++state.retryCount < state.maxRetries) {
            // Wait for the delay before the next attempt.
            Observable.timer(state.delayMillis.toLong(), TimeUnit.MILLISECONDS)
        } else {
            Observable.error<Any>(throwable)
        }

    }
}
