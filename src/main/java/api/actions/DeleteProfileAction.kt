package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile

class DeleteProfileAction(private val profileId: String) : oc.c_2.a_2<Profile?> {
    /**
     * Each call issues one deleteProfile request for the id given at construction.
     */
    override fun call_2(subscriber: oc.g<in Profile?>) {
        ProfilesManager().deleteProfile(profileId, DeleteProfileCallback(subscriber))
    }
}
