/*
 * Relays the full profile list from ProfilesManager: the list, which may be null, is emitted as is
 * and the stream completed. A failure sends a BlimThrowable with profListNullError as the fallback
 * message and then calls onCompleted.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile
import rx.Subscriber

internal class ProfilesListForwarder constructor(private val subscriber: Subscriber<in List<Profile>>) : ProfilesManager.ProfilesCallback{

    override fun onSuccess(list: List<Profile>?) {
        subscriber.onNext(list)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "profListNullError",
                                         error ?: BlimError()))

        subscriber.onCompleted()
    }

}
