package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Avatars
import rx.Subscriber

/**
 * Forwards the avatar list to the stream of AvatarsFetchAction, then completes. The cast is
 * unchecked, so the subscriber must accept Avatars.
 */
class AvatarsSubscriber<T>(private val subscriber: Subscriber<in T>) : ProfilesManager.AvatarsCallback {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(avatars: Avatars?) {
        subscriber.onNext(avatars as T)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "avatarsNullError", error ?: BlimError()))
    }
}
