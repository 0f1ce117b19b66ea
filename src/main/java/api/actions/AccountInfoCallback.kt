/*
 * Bridges a UserManager account-info callback into an Rx subscriber: success stores the content
 * for offline use and emits null, while failure emits a BlimThrowable as an ordinary item rather
 * than as an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.offline.OfflineManager

import rx.Subscriber

class AccountInfoCallback(val subscriber: Subscriber<Any?>) : UserManager.UserCallback {

    override fun onFailure(error: BlimError?) {
        subscriber.onNext(BlimThrowable(error?.message ?: "accInfNullError", error ?: BlimError()))
    }

    override fun onSuccess(content: String) {
        // Save account info for further use.
        OfflineManager.saveOfflineContent("accountInfoPresenter", content)
        subscriber.onNext(null)
    }

}
