package api.actions

import com.braveno.blimcore.data.managers.UserManager
import rx.Observable
import rx.Subscriber

/**
 * Refreshes the account info: emits null on success, or the BlimThrowable of the failure.
 */
class AccountInfoObservable : Observable<Any?>(AccountInfoAction) {

    object AccountInfoAction : Observable.OnSubscribe<Any?> {
        override fun call(subscriber: Subscriber<in Any?>) {
            UserManager().retrieveAccountInfo(AccountInfoCallback(subscriber as Subscriber<Any?>))
        }
    }
}
