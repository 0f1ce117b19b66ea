/*
 * An observable that creates a profile from the four given values each time it is subscribed,
 * delivering the result through AddProfileCallback.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import com.braveno.blimcore.data.models.user.Profile

class CreateProfileObservable(name: String, avatar: String, type: String, language: String) :
    rx.Observable<Profile?>(object : rx.Observable.OnSubscribe<Profile?> {
        override fun call(subscriber: rx.Subscriber<in Profile?>) {
            // This runs once per subscription, so subscribing twice sends two create requests.
            ProfilesManager().createProfile(
                name,
                avatar,
                type,
                language,
                AddProfileCallback(subscriber)
            )
        }
    })
