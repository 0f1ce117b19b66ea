/*
 * Deletes the profile with the given id when subscribed; DeleteProfileCallback emits the returned
 * profile or the error.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile

class DeleteProfileAction(private val profileId: String) : rx.Observable.OnSubscribe<Profile?> {
    override fun call(subscriber: rx.Subscriber<in Profile?>) {
        ProfilesManager().deleteProfile(profileId, DeleteProfileCallback(subscriber))
    }
}
