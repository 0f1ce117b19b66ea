/*
 * Forwards an EPG fetch result to an RxJava subscriber. On success it emits the Epg and then
 * completes the stream. On failure it calls onError with a BlimThrowable built from the error or a
 * fallback.
 */
package api.actions

import com.braveno.blimcore.data.managers.EpgManager
import com.braveno.blimcore.data.models.epg.Epg
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Subscriber

class EpgCallback internal constructor(private val subscriber: Subscriber<*>) :
    EpgManager.EpgCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Epg) {
        (subscriber as Subscriber<Any?>).onNext(response)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "epgNullError", error ?: BlimError()))
    }
}
