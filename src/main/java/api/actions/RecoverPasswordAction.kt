/*
 * On subscribe, asks UserManager to start password recovery for the email. UserRecoverCallback
 * then completes the stream or reports the error.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import rx.Observable
import rx.Subscriber

class RecoverPasswordAction<T> internal constructor(private val email: String) :
    Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        val userManager = UserManager()
        userManager.recoverPassword(email, UserRecoverCallback(tSubscriber)
        )
    }
}
