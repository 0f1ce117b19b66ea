/*
 * Runs an in-app update check through the Play Core AppUpdateManager and reports the outcome to an
 * UpdateCallback. checkForUpdate sets the shared isMandatory flag, limits optional unforced checks
 * to one a day, then fetches update info. The success listener then starts the flow, shows a
 * restart or update prompt 500 ms later on the main looper, or cancels; the failure listener shows
 * a toast and cancels. Dialogs and listeners read isMandatory when they run, so each
 * checkForUpdate call sets it for all of them.
 */
package appupdate

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.braveno.blimcore.data.managers.DataManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object AppUpdater {
        interface UpdateCallback {
            fun onConfirm()
            fun cancel()
        }

    /**
     * A null isMandatory falls back to DataManager.getInstance().isLastUpdateMandatory(activity),
     * and force == true skips the daily limit. A non-null message is used both as the update
     * prompt text and as the toast on a failed fetch. The method returns at once and reports later
     * through callback.
     */
    fun checkForUpdate(activity: Activity, message: String?, isMandatory: Boolean?, force: Boolean?, callback: UpdateCallback?) {
        this.isMandatory = isMandatory ?: DataManager.getInstance().isLastUpdateMandatory(activity)

        // Unless forced or mandatory, the check runs at most once a day
        if(force != true && !this.isMandatory) {
            val prefs = activity.getSharedPreferences("BlimUpdate", Context.MODE_PRIVATE)
            // 0L is the default for a key never written, so the first check always proceeds.
            val time = prefs.getLong("last_check_date", 0L)
            val timeDate = Date(time)

            var shouldProceed = time == 0L
            // This holds 86,400,000 ms. For example, a check 23 h after the last one gives
            // 82,800,000, which is below the limit, so cancel() runs and nothing is fetched.
            val dayInSeconds = TimeUnit.DAYS.toMillis(1)
            if(!shouldProceed) {
                val today = Date()
                // If the stored time is in the future, the difference is negative, so checks stay
                // skipped until a day past that time.
                val timeDifference = today.time - timeDate.time
                if(timeDifference >= dayInSeconds) {
                    shouldProceed = true
                }
            }
            if(shouldProceed) {
                // The time is stored before the fetch, so a failed or declined check still starts
                // a new one-day wait.
                prefs.edit().putLong("last_check_date", Date().time).apply()
            }

            if(!shouldProceed) {
                callback?.cancel()
                return
            }
        }

        // Creates the shared update component once, on the application context when there is one
        val appUpdateManager = AppUpdateManagerFactory.create(activity.applicationContext ?: activity)
        val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()
        // This listener is registered with the manager only in UpdateFlowCallback.onConfirm, for
        // optional updates. It is passed along so later steps can unregister it.
        val listener = InstallStateListener(appUpdateManager, activity, callback)
        appUpdateInfoTask.addOnSuccessListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, AppUpdateSuccessListener(appUpdateManager, activity, callback, listener, 1, message))
        appUpdateInfoTask.addOnFailureListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, AppUpdateFailureListener(message, activity, callback))
    }

    @JvmField
    var isMandatory = false

    /**
     * Posts the restart prompt 500 ms after install status 11 is reported and ignores other
     * statuses. InstallStateCallback hands the prompt's answer to this listener's callback.
     */
    class InstallStateListener(val updateManager: AppUpdateManager, val activity: Activity, val callback: UpdateCallback?) : com.google.android.play.core.install.InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            val installStatus = state.installStatus()
            if(installStatus == 11) {
                Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, InstallStateCallback(this), updateManager), 500)
            }
        }
    }

    /**
     * Branches are tried in order: availability 3, then install status 11, then availability 2
     * with the update type allowed. The first match wins and anything else cancels. The result is
     * cast to AppUpdateInfo.
     */
    class AppUpdateSuccessListener<ResultT : Any>(val appUpdateManager: AppUpdateManager,
                                                  val activity: Activity,
                                                  val callback: UpdateCallback?,
                                                  val installListener: com.google.android.play.core.install.InstallStateUpdatedListener,
                                                  updateType: Int,
                                                  val message: String?) : com.google.android.play.core.tasks.OnSuccessListener<ResultT> {
        override fun onSuccess(p0: ResultT) {
            val appUpdateInfo = p0 as AppUpdateInfo
            if(appUpdateInfo.updateAvailability() == 3) {
                val updateTask = appUpdateManager.startUpdateFlow(appUpdateInfo, activity, AppUpdateOptions.defaultOptions(1))
                updateTask.addOnSuccessListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, UpdateResultListener(appUpdateInfo, appUpdateManager, activity, callback, installListener))
                updateTask.addOnCompleteListener(UpdateRequestCompleteListener<Int>(appUpdateInfo, appUpdateManager, activity, callback, installListener))
                updateTask.addOnFailureListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, CancelOnFailureListener(callback))
            }
            else if(appUpdateInfo.installStatus() == 11) {
                val updateCallback = DeferredUpdateCallback(this)
                Handler(Looper.getMainLooper()).postDelayed(RestartDialogRunnable(activity, updateCallback, appUpdateManager), 500)
            }
            else if(appUpdateInfo.updateAvailability() == 2 &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                // Here the prompt comes first, and UpdateFlowCallback starts the flow only after
                // the user confirms.
                val updateCallback = UpdateFlowCallback(this, appUpdateInfo)
                Handler(Looper.getMainLooper()).postDelayed(UpdateDialogRunnable(activity, message, updateCallback), 500)
            }
            else {
                callback?.cancel()
            }
        }
    }

    class AppUpdateFailureListener(val message: String?,
                                   val activity: Activity,
                                   val callback: UpdateCallback?) : com.google.android.play.core.tasks.OnFailureListener {
        /**
         * MAIN_THREAD makes this run on the UI thread, so runOnUiThread shows the toast right
         * away. cancel follows either way.
         */
        override fun onFailure(p0: Exception) {
            p0.printStackTrace()
            message?.let {
                activity.runOnUiThread(ToastRunnable(it, this))
            }
            callback?.cancel()
        }

        class ToastRunnable(val message: String, val listener: AppUpdateFailureListener) : Runnable {
            override fun run() {
                Toast.makeText(listener.activity, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
