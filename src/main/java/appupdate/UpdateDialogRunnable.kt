/*
 * Shows the prompt asking the user to start the update. The answer goes to the given callback,
 * which AppUpdateSuccessListener supplies as an UpdateFlowCallback. A missing or empty message is
 * replaced by a resource text chosen by the mandatory flag.
 */
package appupdate

import android.content.Context
import android.view.WindowManager
import overlay.CancelCallback
import overlay.ConfirmCallback
import app.ui.view.OverlayView
import com.braveno.R
import com.braveno.mobile.fragments.MessageDialog

class UpdateDialogRunnable(val context: Context, val message: String?, val callback: AppUpdater.UpdateCallback?) : Runnable {
    override fun run() {
        try {
            val dialog: OverlayView = MessageDialog(context)
            // This local shadows the message property. A null or empty value falls back by
            // isMandatory; for example, "" with isMandatory true shows
            // update_alert_message_mandatory.
            val message = if(!message.isNullOrEmpty()) {
                message
            }
            else {
                if(AppUpdater.isMandatory) {
                    context.getString(R.string.update_alert_message_mandatory)
                }
                else {
                    context.getString(R.string.update_alert_message_optional)
                }
            }
            val title = context.getString(R.string.update_alert_title)
            val metadata = mapOf("type" to "text", "header" to title, "message" to message)
            dialog.showMetadata(metadata)
            // The loading state is the inverse of isMandatory, the same flag that gates the
            // decline button below.
            dialog.setLoading(!AppUpdater.isMandatory)
            if(!AppUpdater.isMandatory) {
                val choiceButton = context.getString(R.string.update_alert_negative)
                dialog.showChoice(choiceButton, object : CancelCallback {
                    override fun onCancel() {
                        callback?.cancel()
                    }
                })
            }
            val optionButton = context.getString(R.string.update_alert_positive)
            // Confirming only notifies the callback; unlike the restart prompt, it calls nothing
            // on AppUpdateManager.
            dialog.showOption(optionButton, object : ConfirmCallback {
                override fun onConfirm(any: Any?) {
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
