/*
 * Adapts a UserManager user callback to a completion-only stream: the result string is never
 * emitted and success just completes. A failure becomes a BlimThrowable with ratNullError2 as the
 * fallback message.
 */
package api.actions

import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Subscriber

internal class UserCallbackForwarder constructor(private val subscriber: Subscriber<String>) : UserManager.UserCallback {

    override fun onSuccess(result: String) {
        subscriber.onCompleted()
    }

    override fun onFailure(error: BlimError?) {
        subscriber.onError(BlimThrowable(error?.message ?: "ratNullError2",
                error ?: BlimError()))
    }

}
