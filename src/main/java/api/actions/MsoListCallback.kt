/*
 * Receives the MSO list from the manager and caches it as JSON under the "mso" key, which
 * MsoListObservable reads when offline. It then emits the list and completes.
 */
package api.actions

import com.braveno.blimcore.data.managers.MsoManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.mobile.offline.OfflineManager

class MsoListCallback(private val subscriber: rx.Subscriber<in ArrayList<Mso>>) : MsoManager.MsoCallBack {

    override fun onSuccess(msoList: List<Mso>?) {
        // The TypeToken keeps the List<Mso> element type, which Gson needs to write and later read
        // each Mso.
        val listType = object : com.google.gson.reflect.TypeToken<List<Mso>>() {}.type
        OfflineManager.saveOfflineContent("mso", com.google.gson.Gson().toJson(msoList, listType)
            ?: "")

        // The list is emitted as an ArrayList, the type the stream declares.
        subscriber.onNext(msoList as ArrayList<Mso>)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // Without an error object, the message is "msoNullError" and an empty BlimError is
        // attached.
        subscriber.onError(BlimThrowable(e?.message ?: "msoNullError", e ?: BlimError()))
    }

}
