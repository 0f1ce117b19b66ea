package com.braveno.tv.fragments

class BackPressRunnable(val owner: AssetObserver) : Runnable {

    override fun run() {
        // An IllegalStateException is logged and dropped; back is pressed only while the fragment is added.
        try {
            if (owner.fragment.isAdded) {
                owner.fragment.activity?.onBackPressed()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
