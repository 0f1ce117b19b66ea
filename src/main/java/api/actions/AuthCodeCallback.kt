/*
 * Connects the code manager's auth-code callback to an RxJava subscriber. A returned User is sent
 * through onNext, and a failure becomes a BlimThrowable passed to onError.
 */
package api.actions

import com.braveno.blimcore.data.managers.CodeManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.user.User
import rx.Subscriber

class AuthCodeCallback internal constructor(private val subscriber: Subscriber<*>) :
    CodeManager.AuthCodeCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onAuthCodeSuccess(response: User) {
        (subscriber as Subscriber<Any?>).onNext(response)
    }

    override fun onFailure(error: BlimError?) {
        // If the error is null, the throwable gets a fallback message and an empty BlimError.
        subscriber.onError(BlimThrowable(error?.message ?: "userNullError", error ?: BlimError()))
    }
}
