package app.callbacks3

import app.ui.view.BackHandler
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment

class BackPressListener(private val fragment: PrivilegesFeaturesFragment) : BackHandler {

    /**
     * Uses the host activity's back handling; does nothing when the fragment is detached.
     */
    override fun handle() {
        fragment.activity?.onBackPressed()
    }
}
