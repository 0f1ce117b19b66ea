/*
 * Dismisses the dialog whose button was clicked; a single shared instance is exposed for reuse.
 */
package app.tv.screens

import android.content.DialogInterface

class DismissListener : DialogInterface.OnClickListener {

    companion object {
        @JvmField
        val DISMISS_LISTENER = DismissListener()
    }

    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
