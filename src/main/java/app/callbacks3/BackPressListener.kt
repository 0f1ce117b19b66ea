package app.callbacks3

import overlay.CancelCallback
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class BackPressListener(private val fragment: PrivilegesFeaturesFragment) : CancelCallback {

    /**
     * Uses the host activity's back handling; does nothing when the fragment is detached.
     */
    override fun onCancel() {
        fragment.activity?.onBackPressed()
    }
}
