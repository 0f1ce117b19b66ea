package api.actions

import android.content.Context
import com.braveno.blimcore.data.managers.UserManager

class NetworkPreferenceAction(
    private val forStreaming: Boolean, private val context: Context) : oc.c_2.a_2<String> {

        override fun call_2(subscriber: oc.g<in String>) {
            // Emits one value and completes at once, with no callback; forStreaming picks the
            // streaming or the download preference.
            if (forStreaming) {
                subscriber.onNext(UserManager.getUserNetworkPreference(context).toString())
                subscriber.onCompleted()
            } else {
                subscriber.onNext(UserManager.getUserDownloadNetworkPreference(context).toString())
                subscriber.onCompleted()
            }
    }
}
