/*
 * Handles fetched menu text by saving it under the "menu" cache key, which InitMenuAction reads
 * when offline, then emits null to signal readiness.
 */
package api.actions

import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.offline.OfflineManager

class MenuInitCallback(private val subscriber: rx.Subscriber<in Void?>) : InitManager.InitCallback {

    override fun onSuccess(s: String) {
        OfflineManager.saveOfflineContent("menu", s)
        subscriber.onNext(null)
    }

    override fun onFailure(e: BlimError?) {
        // A null error gives the "menuNullError" message and an empty BlimError.
        subscriber.onError(BlimThrowable(e?.message ?: "menuNullError", e ?: BlimError()))
    }
}
