/*
 * Serves as both cancel and confirm callback for the privileges fragment. Either one asks the
 * fragment's activity to handle back, and nothing happens while the fragment is detached.
 */
package app.callbacks3

import overlay.CancelCallback
import overlay.ConfirmCallback
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class PrivilegesBackListener(private val fragment: PrivilegesFeaturesFragment) : CancelCallback, ConfirmCallback {
    override fun onCancel() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }

    /**
     * The dialog's only button acts as back.
     */
    override fun onConfirm(value: Any?) = onCancel()
}
