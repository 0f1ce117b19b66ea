/*
 * Keeps the current profile, avatars and profile list in memory for the app. It can push a
 * language change for the current profile to the server.
 */
package com.braveno.common.utils

import api.actions.UpdateProfileObservable
import com.braveno.blimcore.data.models.user.Avatars
import com.braveno.blimcore.data.models.user.Profile
import rx.subscribeWhole
import rx.Observable
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift

object ProfilesListManager {

    @JvmField
    var currentProfile: Profile? = null
    var avatars: Avatars? = null
    @JvmStatic
    var profiles: List<Profile> = ArrayList()

    @JvmStatic
    fun updateProfileLanguage(languageKey: String?,){
        // The comparison lowercases only the key, so "ES" against a stored "es" sends nothing.
        if(languageKey != null && languageKey.lowercase() != currentProfile?.language){
            // With no current profile or no id, nothing is sent.
            if(currentProfile?.id.isNullOrEmpty())
                return
            // Empty strings fill the other fields. A success replaces currentProfile with the
            // returned profile, and errors are ignored.
            Observable.unsafeCreate(OnSubscribeLift(UpdateProfileObservable.UpdateProfileAction<Profile>(currentProfile?.id!!, "", "", "", languageKey), OperatorOnBackpressureBuffer.instance<Profile>()))
                .subscribeWhole({
                    currentProfile = it
                }, {}, {})
        }
    }
}
