/*
 * Finishes an email login as a chain of three asynchronous steps: after the login succeeds it
 * retrieves account info, then loads the V2 menu through an InitManager, and only then completes
 * the subscriber. A failure at any step ends the stream with a BlimThrowable whose fallback
 * message tells the steps apart. No item is ever emitted.
 */
package api.actions

import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.common.utils.TabletDetector

import rx.Subscriber

class UserLoginCallback(
        val loginCall: LoginObservable.EmailLoginAction,
        val subscriber: Subscriber<in String>,
        val userManager: UserManager
) : UserManager.UserCallback {
    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "loginNullError1", error ?: BlimError()))
    }

    override fun onSuccess(token: String) {
        userManager.retrieveAccountInfo(object : UserManager.UserCallback {
            override fun onFailure(error: BlimError?) {
                subscriber.onError(BlimThrowable(error?.message ?: "loginNullError2", error ?: BlimError()))
            }

            override fun onSuccess(content: String) {
                val initManager = InitManager(loginCall.context, "4.0.15",
                        TabletDetector.isTabletDevice(loginCall.context!!))

                initManager.getMenuV2(object : InitManager.InitCallback {
                    override fun onFailure(error: BlimError?) {
                        subscriber.onError(BlimThrowable(error?.message ?: "loginNullError3", error ?: BlimError()))
                    }

                    override fun onSuccess(content: String) {
                        subscriber.onCompleted()
                    }
                })
            }
        })
    }
}
