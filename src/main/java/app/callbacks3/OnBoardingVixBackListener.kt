package app.callbacks3

import app.ui.view.BackListener
import com.braveno.mobile.fragments.OnBoardingVixFragment

class OnBoardingVixBackListener(private val fragment: OnBoardingVixFragment) : BackListener {
    /**
     * Back is forwarded to the host activity and skipped once the fragment is detached.
     */
    override fun onBack() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }
}
