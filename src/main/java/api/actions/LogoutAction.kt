/*
 * Logs the user out through the user manager when subscribed, with LogoutCallback finishing the
 * stream. Because it is stateless, one shared instance serves all subscribers.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager

class LogoutAction<T> : rx.Observable.OnSubscribe<T> {

    companion object {
        @JvmField
        val instance = LogoutAction<Any>()
    }

    override fun call(subscriber: rx.Subscriber<in T>) {
        UserManager().logout(LogoutCallback(subscriber))
    }
}
