/*
 * Forwards the result of a profile deletion to the subscriber: the profile, possibly null,
 * followed by completion, or else an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile

class DeleteProfileCallback(private val subscriber: rx.Subscriber<in Profile?>) : ProfilesManager.ProfileCallback {

    override fun onSuccess(profile: Profile?) {
        subscriber.onNext(profile)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // A null error becomes the "profDelNullError" message with an empty BlimError.
        subscriber.onError(
            BlimThrowable(e?.message ?: "profDelNullError", e ?: BlimError())
        )
    }

}
