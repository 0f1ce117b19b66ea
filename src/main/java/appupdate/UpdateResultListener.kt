/*
 * Handles a successful update flow result. When the stored install status is 11, it posts the
 * restart prompt after 500 ms with a mandatory or optional wrapper around the callback. For
 * optional updates it also unregisters the install listener; any other status does nothing.
 */
package appupdate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

class UpdateResultListener<ResultT : Any>(val updateInfo: AppUpdateInfo, val updateManager: AppUpdateManager, val activity: Activity, val callback: AppUpdater.UpdateCallback?, val installListener: com.google.android.play.core.install.InstallStateUpdatedListener) : com.google.android.play.core.tasks.OnSuccessListener<ResultT> {
    override fun onSuccess(p0: ResultT) {
        // The cast requires the task's result to be an Int.
        val resultCode = p0 as Int
        // This repeats UpdateRequestCompleteListener's success check on the AppUpdateInfo captured
        // before the flow started.
        if(updateInfo.installStatus() == 11) {
            if(AppUpdater.isMandatory) {
                Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, MandatoryUpdateCallback(callback), updateManager), 500)
            }
            else {
                Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, OptionalUpdateCallback(callback), updateManager), 500)
                updateManager.unregisterListener(installListener)
            }
        }
    }
}
