package api.actions

import com.braveno.blimcore.data.managers.PrivilegesManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.privileges.Privileges
import rx.Observable
import rx.Subscriber

/**
 * Fetches the tiers and their features. Each subscription sends a new request; the parsed
 * privileges are emitted once and the stream completes, or it ends with a BlimThrowable.
 */
internal object PrivilegesAction : Observable.OnSubscribe<Privileges> {

    override fun call(subscriber: Subscriber<in Privileges>) {
        PrivilegesManager().retrievePrivileges(object : PrivilegesManager.PrivilegesCallback {
            override fun onSuccess(privileges: Privileges) {
                subscriber.onNext(privileges)
                subscriber.onCompleted()
            }

            override fun onFailure(error: BlimError) {
                subscriber.onError(BlimThrowable(error.message ?: "privilegesNullError", error))
            }
        })
    }

}
