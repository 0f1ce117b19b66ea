package appupdate

import f9.a_2
import f9.c_2

class UpdateFlowCallback(val listener: AppUpdater.AppUpdateSuccessListener<*>, val updateInfo: a_2) : AppUpdater.UpdateCallback {
    override fun onConfirm() {
        // Only optional updates hand installListener to c() before the flow starts. Mandatory
        // updates never pass it.
        if(!AppUpdater.isMandatory) {
            listener.appUpdateManager.c(listener.installListener)
        }
        val updateTask = listener.appUpdateManager.b(updateInfo, listener.activity, c_2.c(1))
        updateTask.e(q9.d_2.a, UpdateResultListener(updateInfo, listener.appUpdateManager, listener.activity, listener.callback, listener.installListener))
        updateTask.c(UpdateRequestCompleteListener<Int>(updateInfo, listener.appUpdateManager, listener.activity, listener.callback, listener.installListener))
        updateTask.d(q9.d_2.a, CancelOnFailureListener(listener.callback))
    }

    override fun cancel() {
        listener.callback?.cancel()
        // cancel is reported first. An optional update then passes installListener to a().
        if(!AppUpdater.isMandatory) {
            listener.appUpdateManager.a(listener.installListener)
        }
    }
}
