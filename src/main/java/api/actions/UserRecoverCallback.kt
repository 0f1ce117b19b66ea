/*
 * Ends the password-recovery stream. On success it completes without emitting and ignores the
 * response string. On failure it calls onError with a BlimThrowable holding the error or a
 * fallback.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Subscriber

class UserRecoverCallback internal constructor(private val subscriber: Subscriber<*>) :
    UserManager.UserCallback {

    override fun onSuccess(response: String) {
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "passNullError", error ?: BlimError()))
    }
}
