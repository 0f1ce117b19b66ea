/*
 * Receives the device-config response, saves the raw string offline under "deviceConfig", and
 * signals the subscriber with a null item. Failures go to onError as a BlimThrowable.
 */
package api.actions

import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.offline.OfflineManager
import rx.Subscriber

class InitConfigCallback internal constructor(private val subscriber: Subscriber<*>) :
    InitManager.InitCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: String) {
        // InitObservable parses this saved string when the device is offline.
        OfflineManager.saveOfflineContent("deviceConfig", response)
        (subscriber as Subscriber<Any?>).onNext(null)
    }

    override  fun onFailure(error: BlimError?) {

        subscriber.onError(BlimThrowable(error?.message ?: "devConNullError", error ?: BlimError()))

    }
}
