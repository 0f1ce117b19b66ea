/*
 * Finishes a logout stream: the subscriber receives no value, only completion, and is then
 * unsubscribed.
 */
package api.actions

import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError

// The local user is cleared whether or not the logout request succeeded
class LogoutCallback(private val subscriber: rx.Subscriber<*>) : UserManager.UserCallback {

    override fun onSuccess(s: String) {
        DataManager.getInstance().user = null
        subscriber.onCompleted()
        // Unsubscribing after completion releases the subscriber. Failures never reach onError, so
        // callers see the same outcome either way.
        subscriber.unsubscribe()
    }

    override fun onFailure(e: BlimError?) {
        DataManager.getInstance().user = null
        subscriber.onCompleted()
        subscriber.unsubscribe()
    }

}
