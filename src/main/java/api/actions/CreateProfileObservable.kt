package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile

class CreateProfileObservable(name: String, avatar: String, type: String, language: String) :
    oc.c_2<Profile?>(object : oc.c_2.a_2<Profile?> {
        /**
         * Every call_2 issues a new createProfile request with the captured arguments; results
         * arrive through AddProfileCallback.
         */
        override fun call_2(subscriber: oc.g<in Profile?>) {
            ProfilesManager().createProfile(
                name,
                avatar,
                type,
                language,
                AddProfileCallback(subscriber)
            )
        }
    })
