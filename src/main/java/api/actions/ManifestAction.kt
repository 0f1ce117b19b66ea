/*
 * On subscribe, requests the manifest at the URL and passes a flag telling whether a non-empty
 * session id exists. ManifestResultCallback handles the outcome.
 */
package api.actions

import com.braveno.blimcore.data.managers.ManifestManager
import rx.Observable
import rx.Subscriber

class ManifestAction<T> internal constructor(
    private val manifestUrl: String,
    private val sessionId: String?
) : Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val manager = ManifestManager()
        // A null session id and an empty one both give false.
        manager.retrieveManifest(manifestUrl,
            sessionId?.isNotEmpty()?:false, ManifestResultCallback(tSubscriber as Subscriber<in DashManifestResult?>))
    }
}
