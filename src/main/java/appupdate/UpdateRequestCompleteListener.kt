package appupdate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import f9.a_2
import f9.b_2

class UpdateRequestCompleteListener<ResultT : Any>(val updateInfo: a_2, val updateManager: b_2, val activity: Activity, val callback: AppUpdater.UpdateCallback?, val installListener: j9.a_2) : q9.a_2<Int> {
    override fun a(requestTask: q9.l_2<Int>) {
        // On success this matches UpdateResultListener. On failure an optional update passes
        // installListener to a(), then the flow is cancelled.
        if(requestTask.h()) {
            if(updateInfo.l() == 11) {
                if(AppUpdater.isMandatory) {
                    Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, MandatoryUpdateCallback(callback), updateManager), 500)
                }
                else {
                    Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, OptionalUpdateCallback(callback), updateManager), 500)
                    updateManager.a(installListener)
                }
            }
        }
        else {
            if(!AppUpdater.isMandatory) {
                updateManager.a(installListener)
            }
            callback?.cancel()
        }
    }
}
