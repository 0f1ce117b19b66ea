/*
 * On subscribe, saves one of two user network settings with the enabled value, then completes
 * without emitting. If networkPreference is true it stores the general network preference; if
 * false, it stores the download network preference.
 */
package api.actions

import android.content.Context
import com.braveno.blimcore.data.managers.UserManager
import rx.Observable
import rx.Subscriber

class NetworkPreferenceAction2<T> internal constructor(
    private val networkPreference: Boolean,
    private val context: Context,
    private val enabled: Boolean
) : Observable.OnSubscribe<T> {

    override fun call(tSubscriber: Subscriber<in T>) {
        if (networkPreference) {
            UserManager.saveUserNetworkPreference(context, enabled)
            tSubscriber.onCompleted()
        }else {
            UserManager.saveUserDownloadNetworkPreference(context, enabled)
            tSubscriber.onCompleted()
        }
    }
}
