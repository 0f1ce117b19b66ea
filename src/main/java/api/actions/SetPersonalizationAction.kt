/*
 * On subscribe, saves the given asset and personalization selections through ProfilesManager.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager
import rx.Observable
import rx.Subscriber

class SetPersonalizationAction<T> internal constructor(
    private val assets: List<Any>,
    private val personalizations: List<Any>
) : Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val profilesManager = ProfilesManager()
        // Both lists are cast to List<Int>, so they must hold Int values.
        profilesManager.setPersonalizationAssets(assets as List<Int>, personalizations as List<Int>, SetPersonalizationCallback(tSubscriber))
    }
}
