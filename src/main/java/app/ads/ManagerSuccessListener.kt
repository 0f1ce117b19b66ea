package app.ads

import admanager.AdsManagerResult
import java.util.Objects
import tasks.SuccessListener

internal class ManagerSuccessListener(private val holder: AdsHolder) :
    SuccessListener<Any> {
    override fun onSuccess(result: Any) {
        // Any result type other than AdsManagerResult throws ClassCastException here.
        val rt = result as AdsManagerResult
        // Throws if the manager is null, but only while a listener is set.
        if (holder.listener != null) {
            Objects.requireNonNull(rt.manager)
        }
    }
}
