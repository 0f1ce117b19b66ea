/*
 * Chooses between the full profile list and the active profile by
 * PrivilegesUtils.isProfilesAvailable, so subscribers receive a List<Profile> either way.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile
import com.braveno.blimcore.utils.PrivilegesUtils
import rx.Observable
import rx.Subscriber

/**
 * Retrieves all profiles. When profiles aren't available,
 * only the active profile is returned.
 */
internal object ProfilesAction : Observable.OnSubscribe<List<Profile>> {

    override fun call(subscriber: Subscriber<in List<Profile>>) {
        if (PrivilegesUtils.isProfilesAvailable()) {
            ProfilesManager().retrieveProfiles(ProfilesListForwarder(subscriber))
        } else {
            // ProfileCallbackForwarder wraps the single active profile into a list of at most one
            // element.
            ProfilesManager().getProfileActive(ProfileCallbackForwarder(subscriber))
        }
    }

}
