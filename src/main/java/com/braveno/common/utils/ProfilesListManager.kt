package com.braveno.common.utils

import actions.ProfileActions
import com.braveno.blimcore.data.models.user.Avatars
import com.braveno.blimcore.data.models.user.Profile
import extensions.subscribeWithCallbacks
import oc.c_2
import tc.e0_2
import tc.f_2

object ProfilesListManager {

    var currentProfile: Profile? = null
    var avatars: Avatars? = null
    var profiles: List<Profile> = ArrayList()

    fun updateProfileLanguage(languageKey: String?,){
        // The new key is lowercased before comparing with the stored language. A request goes out
        // only when they differ and the profile has an id.
        if(languageKey != null && languageKey.toLowerCase() != currentProfile?.language){
            if(currentProfile?.id.isNullOrEmpty())
                return
            c_2.s(f_2(ProfileActions.UpdateProfileAction(currentProfile?.id!!, "", "", "", languageKey), e0_2.b_2.a))
                .subscribeWithCallbacks({
                    // On success the server's profile replaces currentProfile; errors are ignored.
                    currentProfile = it
                }, {}, {})
        }
    }
}
