/*
 * Bridges the profile manager's callback to an RxJava subscriber: a success emits the profile,
 * which may be null, then completes, and a failure ends the stream with an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile

class AddProfileCallback(private val subscriber: rx.Subscriber<in Profile?>) : ProfilesManager.ProfileCallback {

    override fun onSuccess(profile: Profile?) {
        subscriber.onNext(profile)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // With a null error, the message falls back to "profAddNullError" and an empty BlimError
        // is attached.
        subscriber.onError(
            BlimThrowable(e?.message ?: "profAddNullError", e ?: BlimError())
        )
    }
}
