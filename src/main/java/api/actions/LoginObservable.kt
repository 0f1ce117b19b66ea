/*
 * Wraps the two login paths as cold String observables. Each subscription creates a fresh
 * UserManager and starts either an email/password login or an MSO login. The subscriber is handed
 * to a callback that reports the outcome.
 */
package api.actions

import android.content.Context

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.mso.Mso

import rx.Observable
import rx.Subscriber

class LoginObservable : Observable<String> {

    constructor(email: String, password: String, context: Context?) : super(EmailLoginAction(context, email, password))

    /**
     * The nullable String is passed to the MSO login as its email argument.
     */
    constructor(currentMso: Mso, s: String?, context: Context?) : super(MsoLoginAction(context, s, currentMso))


    class EmailLoginAction(
            val context: Context?,
            val email: String,
            val password: String
    ) : Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>) {
            val userManager = UserManager()
            userManager.login(context, email, password, UserLoginCallback(this, subscriber, userManager))
        }
    }

    class MsoLoginAction(
            val context: Context?,
            val email: String?,
            val mso: Mso
    ) : Observable.OnSubscribe<String> {

        override fun call(subscriber: Subscriber<in String>) {
            val userManager = UserManager()
            // The MSO id must be non-null here, or the assertion throws before any login call is
            // made.
            userManager.msoLogin(context, email, mso.id!!,
                    MsoLoginCallback(this, subscriber, userManager))
        }
    }

}
