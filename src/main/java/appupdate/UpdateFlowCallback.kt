/*
 * Answers the update prompt. Confirming starts the Play update flow from the success listener's
 * stored AppUpdateInfo and activity, and declining cancels. For optional updates the install
 * listener is registered on confirm and unregistered on cancel.
 */
package appupdate

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions

class UpdateFlowCallback(val listener: AppUpdater.AppUpdateSuccessListener<*>, val updateInfo: AppUpdateInfo) : AppUpdater.UpdateCallback {
    override fun onConfirm() {
        if(!AppUpdater.isMandatory) {
            // The listener is registered before the flow starts, so install status 11 reported
            // during an optional update reaches InstallStateListener, which brings up the restart
            // prompt.
            listener.appUpdateManager.registerListener(listener.installListener)
        }
        // The flow's outcome goes to the same three listeners that AppUpdateSuccessListener
        // attaches for availability 3.
        val updateTask = listener.appUpdateManager.startUpdateFlow(updateInfo, listener.activity, AppUpdateOptions.defaultOptions(1))
        updateTask.addOnSuccessListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, UpdateResultListener(updateInfo, listener.appUpdateManager, listener.activity, listener.callback, listener.installListener))
        updateTask.addOnCompleteListener(UpdateRequestCompleteListener<Int>(updateInfo, listener.appUpdateManager, listener.activity, listener.callback, listener.installListener))
        updateTask.addOnFailureListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, CancelOnFailureListener(listener.callback))
    }

    override fun cancel() {
        // The caller is told first; after that, optional updates drop the install listener.
        listener.callback?.cancel()
        if(!AppUpdater.isMandatory) {
            listener.appUpdateManager.unregisterListener(listener.installListener)
        }
    }
}
