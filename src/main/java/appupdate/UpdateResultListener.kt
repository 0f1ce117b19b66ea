package appupdate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import f9.a_2
import f9.b_2

class UpdateResultListener<ResultT : Any>(val updateInfo: a_2, val updateManager: b_2, val activity: Activity, val callback: AppUpdater.UpdateCallback?, val installListener: j9.a_2) : q9.c_2<ResultT> {
    /**
     * The result code is not used, and only l() of 11 acts. An optional update passes
     * installListener to a() after the restart prompt is posted.
     */
    override fun onSuccess(p0: ResultT) {
        val resultCode = p0 as Int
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
}
