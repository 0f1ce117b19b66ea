package com.braveno.tv.fragments

class BackPressRunnable(val owner: AssetObserver) : Runnable {

    override fun run() {
        // An IllegalStateException is logged and dropped; back is pressed only while B0() holds.
        try {
            if (owner.fragment.isAdded) {
                owner.fragment.activity?.onBackPressed()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
