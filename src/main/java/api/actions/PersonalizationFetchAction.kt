/*
 * On subscribe, requests the personalization assets for the profile id. PersonalizationCallback
 * passes the result or the error to the subscriber.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import rx.Observable
import rx.Subscriber

class PersonalizationFetchAction<T> internal constructor(private val profileId: String) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val profilesManager = ProfilesManager()
        profilesManager.getPersonalizationAssets(profileId, PersonalizationCallback(tSubscriber))
    }
}
