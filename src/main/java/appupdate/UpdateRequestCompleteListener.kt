/*
 * Runs when the update flow task finishes either way. On success with install status 11, it posts
 * the restart prompt after 500 ms and wraps the callback according to the update type. For
 * optional updates it unregisters the install listener on every outcome except a success with
 * another status.
 */
package appupdate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

class UpdateRequestCompleteListener<ResultT : Any>(val updateInfo: AppUpdateInfo, val updateManager: AppUpdateManager, val activity: Activity, val callback: AppUpdater.UpdateCallback?, val installListener: com.google.android.play.core.install.InstallStateUpdatedListener) : com.google.android.play.core.tasks.OnCompleteListener<Int> {
    override fun onComplete(requestTask: com.google.android.play.core.tasks.Task<Int>) {
        // On success this matches UpdateResultListener. On failure an optional update passes
        // installListener to a(); CancelOnFailureListener then cancels the flow.
        if(requestTask.isSuccessful) {
            // The status comes from updateInfo, the object fetched before the flow started, not
            // from the finished task.
            if(updateInfo.installStatus() == 11) {
                // Mandatory updates never registered the listener in UpdateFlowCallback, so
                // nothing is unregistered here.
                if(AppUpdater.isMandatory) {
                    Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, MandatoryUpdateCallback(callback), updateManager), 500)
                }
                else {
                    Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, OptionalUpdateCallback(callback), updateManager), 500)
                    // After this, later install state updates no longer reach
                    // InstallStateListener.
                    updateManager.unregisterListener(installListener)
                }
            }
        }
        else {
            if(!AppUpdater.isMandatory) {
                updateManager.unregisterListener(installListener)
            }
        }
    }
}
