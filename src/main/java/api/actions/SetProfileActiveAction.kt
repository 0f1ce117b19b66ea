package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile
import rx.Observable
import rx.Subscriber

/**
 * Each subscription activates the profile with the id given at construction. The profile the
 * server returns (or one holding just that id when the answer has none) is emitted once and the
 * stream completes; a failure ends it with a BlimThrowable.
 */
class SetProfileActiveAction(private val profileId: String) : Observable.OnSubscribe<Profile> {

    override fun call(subscriber: Subscriber<in Profile>) {
        ProfilesManager().setProfileActive(profileId, object : ProfilesManager.ProfileCallback {
            override fun onSuccess(profile: Profile?) {
                subscriber.onNext(profile ?: Profile(id = profileId))
                subscriber.onCompleted()
            }

            override fun onFailure(error: BlimError?) {
                subscriber.onError(BlimThrowable(error?.message ?: "profActiveNullError", error ?: BlimError()))
            }
        })
    }
}
