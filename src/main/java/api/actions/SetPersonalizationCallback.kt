/*
 * Signals the outcome of saving personalizations. On success it discards the response, emits a
 * null item and completes. On failure it calls onError with a BlimThrowable built from the error
 * or a fallback, and then calls onCompleted.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.profile.Personalization
import rx.Subscriber

class SetPersonalizationCallback internal constructor(
    private val subscriber: Subscriber<*>
) : ProfilesManager.PersonalizationCallback {


    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "setPersonalizationNullError", error ?: BlimError()))
        subscriber.onCompleted()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Personalization?) {
        (subscriber as Subscriber<Any?>).onNext(null)
        subscriber.onCompleted()
    }
}
