package app.callbacks3

import overlay.CancelCallback
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class PrivilegesBackListener(private val fragment: PrivilegesFeaturesFragment) : CancelCallback {
    /**
     * Back goes to the host activity and is skipped when detached.
     */
    override fun onCancel() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }
}
