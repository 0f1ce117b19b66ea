package appupdate

import android.content.Context
import android.view.WindowManager
import app.ui.view.ChoiceListener
import app.ui.view.OptionListener
import app.ui.view.OverlayView
import com.braveno.R
import com.braveno.mobile.fragments.MessageDialog
import f9.b_2

/**
 * Shows the restart prompt. Confirming calls updateManager.d() before onConfirm, so the callback
 * is notified after that call returns.
 */
class RestartDialogRunnable(val context: Context, val callback: AppUpdater.UpdateCallback?, val updateManager: b_2) : Runnable {
    override fun run() {
        try {
            val dialog: OverlayView = MessageDialog(context)
            val title = context.getString(R.string.update_alert_title)
            val message = context.getString(R.string.restart_alert_message)
            val metadata = mapOf("type" to "text", "header" to title, "message" to message)
            dialog.showMetadata(metadata)
            // Mandatory updates get no dismiss button, so confirming is the only way out.
            if(!AppUpdater.isMandatory) {
                val choiceButton = context.getString(R.string.update_alert_negative)
                dialog.showChoice(choiceButton, object : ChoiceListener {
                    override fun onChosen() {
                        callback?.cancel()
                    }
                })
            }
            val optionButton = context.getString(R.string.update_alert_positive)
            dialog.showOption(optionButton, object : OptionListener {
                override fun onOption(any: Any?) {
                    updateManager.d()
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
