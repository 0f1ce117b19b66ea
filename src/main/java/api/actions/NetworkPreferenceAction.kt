/*
 * Emits the user's network preference as text, either the streaming one or the download one
 * depending on forStreaming, then completes; it runs synchronously on subscription.
 */
package api.actions

import android.content.Context
import com.braveno.blimcore.data.managers.UserManager

class NetworkPreferenceAction(
    private val forStreaming: Boolean, private val context: Context) : rx.Observable.OnSubscribe<String> {

        override fun call(subscriber: rx.Subscriber<in String>) {
            if (forStreaming) {
                // The preference value is converted with toString, so subscribers receive its
                // string form.
                subscriber.onNext(UserManager.getUserNetworkPreference(context).toString())
                subscriber.onCompleted()
            } else {
                subscriber.onNext(UserManager.getUserDownloadNetworkPreference(context).toString())
                subscriber.onCompleted()
            }
    }
}
