/*
 * Forwards a profile-update result to the subscriber. The returned Profile, which may be null, is
 * emitted with onNext, and the stream is not completed. A failure becomes a BlimThrowable passed
 * to onError.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile
import rx.Subscriber

class ProfileUpdateCallback internal constructor(private val subscriber: Subscriber<*>) :
    ProfilesManager.ProfileCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(response: Profile?) {
        (subscriber as Subscriber<Any?>).onNext(response)
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "profEditNullError", error ?: BlimError()))
    }
}
