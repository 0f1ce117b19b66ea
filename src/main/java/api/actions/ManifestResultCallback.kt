/*
 * Packs a DASH manifest response and its session id into a DashManifestResult and emits it, or
 * ends the stream with an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.ManifestManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable

class ManifestResultCallback(private val subscriber: rx.Subscriber<in DashManifestResult?>) : ManifestManager.ManifestCallback {

    override fun onSuccess(response: String, sessionId: String) {
        subscriber.onNext(DashManifestResult(response, sessionId))
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError) {
        // The error passed on is a new BlimError built from the received error's I/O exception,
        // response and message. "dashError" is used as the message when the received error has
        // none.
        subscriber.onError(BlimThrowable(
                e?.message ?: "dashError",
                BlimError(e?.ioException, e?.response, e?.message)))
    }

}
