/*
 * Routes both the cancel and confirm paths of an overlay dialog to the host activity's back
 * handling, doing nothing once the fragment has no activity.
 */
package app.callbacks3

import overlay.CancelCallback
import overlay.ConfirmCallback
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class BackPressListener(private val fragment: PrivilegesFeaturesFragment) : CancelCallback, ConfirmCallback {

    override fun onCancel() {
        fragment.activity?.onBackPressed()
    }

    /**
     * The dialog's only button acts as back.
     */
    override fun onConfirm(value: Any?) = onCancel()
}
