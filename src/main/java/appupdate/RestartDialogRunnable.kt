/*
 * Builds the restart prompt from string resources and shows it when the runnable runs on the main
 * looper. The decline button exists only while AppUpdater.isMandatory is false, so a mandatory
 * prompt can only be confirmed. If the window cannot be attached, the prompt cancels instead.
 */
package appupdate

import android.content.Context
import android.view.WindowManager
import overlay.CancelCallback
import overlay.ConfirmCallback
import app.ui.view.OverlayView
import com.braveno.R
import com.braveno.mobile.fragments.MessageDialog
import com.google.android.play.core.appupdate.AppUpdateManager

/**
 * Shows the restart prompt. Confirming calls updateManager.completeUpdate() before onConfirm, so the callback
 * is notified after that call returns.
 */
class RestartDialogRunnable(val context: Context, val callback: AppUpdater.UpdateCallback?, val updateManager: AppUpdateManager) : Runnable {
    override fun run() {
        try {
            val dialog: OverlayView = MessageDialog(context)
            val title = context.getString(R.string.update_alert_title)
            val message = context.getString(R.string.restart_alert_message)
            val metadata = mapOf("type" to "text", "header" to title, "message" to message)
            dialog.showMetadata(metadata)
            // The flag is read when run() executes, 500 ms after posting, so a newer
            // checkForUpdate in between changes which buttons appear.
            if(!AppUpdater.isMandatory) {
                val choiceButton = context.getString(R.string.update_alert_negative)
                dialog.showChoice(choiceButton, object : CancelCallback {
                    override fun onCancel() {
                        callback?.cancel()
                    }
                })
            }
            val optionButton = context.getString(R.string.update_alert_positive)
            dialog.showOption(optionButton, object : ConfirmCallback {
                override fun onConfirm(any: Any?) {
                    updateManager.completeUpdate()
                    callback?.onConfirm()
                }
            })
            dialog.show()
        }
        catch(ex: WindowManager.BadTokenException) {
            ex.printStackTrace()
            callback?.cancel()
        }
    }
}
