package api.actions

import android.content.Context
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import rx.Observable
import rx.Subscriber

/**
 * Signs in with the token of an earlier Play purchase (the TV intro's token dialog): the API's user is
 * stored by UserManager.loginByToken and the stream completes; a refusal is the stream's error.
 */
class TokenLoginAction(private val context: Context, private val token: String) : Observable.OnSubscribe<Any> {

    override fun call(subscriber: Subscriber<in Any>) {
        UserManager().loginByToken(context, token, object : UserManager.UserCallback {
            override fun onSuccess(response: String?) {
                subscriber.onCompleted()
            }

            override fun onFailure(error: BlimError?) {
                subscriber.onError(BlimThrowable(error?.message ?: "tokenLoginError", error ?: BlimError()))
            }
        })
    }
}
