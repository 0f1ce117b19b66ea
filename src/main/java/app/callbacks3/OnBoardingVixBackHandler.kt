/*
 * Turns a cancel into a back press on the fragment's activity, and skips it while the fragment has
 * no activity attached.
 */
package app.callbacks3

import overlay.CancelCallback
import com.braveno.mobile.fragments.OnBoardingVixFragment

class OnBoardingVixBackHandler(private val fragment: OnBoardingVixFragment) : CancelCallback {
    override fun onCancel() {
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }
}
