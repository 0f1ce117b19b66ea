/*
 * Adapts a single-profile callback to a subscriber that expects a list; it is used when only the
 * active profile is fetched.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.Profile
import rx.Subscriber

internal class ProfileCallbackForwarder constructor(private val subscriber: Subscriber<in List<Profile>>) :
        ProfilesManager.ProfileCallback {

    override fun onSuccess(profile: Profile?) {

        // The result is always a list: a profile gives a one-element list and a null profile an
        // empty list, so subscribers never see null here.
        val profiles = ArrayList<Profile>()
        profile?.let {
            profiles.add(it)
        }

        subscriber.onNext(profiles)
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        // Failure falls back to profListNullError and an empty BlimError, and onCompleted is then
        // called.
        subscriber.onError(BlimThrowable(error?.message ?: "profListNullError",
                error ?: BlimError()))

        subscriber.onCompleted()
    }

}
