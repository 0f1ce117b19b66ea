package app.callbacks3

import app.ui.view.BackListener
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class PrivilegesBackListener(private val fragment: PrivilegesFeaturesFragment) : BackListener {
    /**
     * Back goes to the host activity and is skipped when detached.
     */
    override fun onBack() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }
}
