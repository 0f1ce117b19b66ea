/*
 * Chains three asynchronous steps after a cable-provider login. Login success starts an account
 * info request, and that request's success starts a menu request. Only the menu's success
 * completes the subscriber. No item is emitted, and a failure at any step ends the stream with a
 * BlimThrowable whose fallback message names the failing step (1, 2 or 3).
 */
package api.actions

import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.common.utils.TabletDetector

import rx.Subscriber

/**
 * Cable-provider login: like UserLoginCallback, it completes once account info and the menu are
 * loaded after the login.
 */
class MsoLoginCallback(
        val loginCall: LoginObservable.MsoLoginAction,
        val subscriber: Subscriber<in String>,
        val userManager: UserManager
) : UserManager.UserCallback {
    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "msoLoginNullError1", error ?: BlimError()))
    }

    override fun onSuccess(token: String) {
        userManager.retrieveAccountInfo(object : UserManager.UserCallback {
            override fun onFailure(error: BlimError?) {
                subscriber.onError(BlimThrowable(error?.message ?: "msoLoginNullError2", error ?: BlimError()))
            }

            override fun onSuccess(content: String) {
                // The login action's context must be non-null here, as the tablet check asserts it
                // with !!.
                val initManager = InitManager(loginCall.context, "4.0.15",
                        TabletDetector.isTabletDevice(loginCall.context!!))

                initManager.getMenuV2(object : InitManager.InitCallback {
                    override fun onFailure(error: BlimError?) {
                        subscriber.onError(BlimThrowable(error?.message ?: "msoLoginNullError3", error ?: BlimError()))
                    }

                    override fun onSuccess(content: String) {
                        // Completion comes only after both account info and the menu have loaded.
                        subscriber.onCompleted()
                    }
                })
            }
        })
    }
}
