/*
 * An Observable of Profile that sends a profile update on each subscription. The nested action
 * passes the profile id, name, avatar, type and language to ProfilesManager.updateProfile.
 * ProfileUpdateCallback then emits the resulting Profile or an error, and the stream is not
 * completed after the Profile is emitted.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile
import rx.Observable
import rx.Subscriber

internal class UpdateProfileObservable(profileId: String, name: String, avatar: String, type: String, language: String) :
    Observable<Profile>(UpdateProfileAction(profileId, name, avatar, type, language)) {

    class UpdateProfileAction<T> (
        private val profileId: String,
        private val name: String,
        private val avatar: String,
        private val type: String,
        private val language: String
    ) : Observable.OnSubscribe<T> {

        override fun call(tSubscriber: Subscriber<in T>) {
            val profilesManager = ProfilesManager()
            profilesManager.updateProfile(profileId, name, avatar, type, language, ProfileUpdateCallback(tSubscriber))
        }
    }
}
