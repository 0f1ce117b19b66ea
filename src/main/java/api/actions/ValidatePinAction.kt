/*
 * Validates a parental PIN on subscribe. A null pin fails at once with a BlimThrowable whose error
 * message is "null pin", and no request is made. Otherwise UserManager checks the pin, and
 * PinValidateCallback completes or fails the stream.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Observable
import rx.Subscriber

class ValidatePinAction<T> internal constructor(private val pin: String?) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        if (pin == null) {
            tSubscriber.onError(BlimThrowable(
                "Error",
                BlimError(
                message = "null pin"
                )))
        }else {
            val userManager = UserManager()
            userManager.validateParentalPin(pin, PinValidateCallback(tSubscriber))
        }
    }
}
