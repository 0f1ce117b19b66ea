/*
 * Applies a visibility to the intro progress bar, or nothing once it is released.
 */
package com.braveno.tv.fragments

class ProgressVisibilityRunnable(val fragment: IntroFragment, val visibility: Int) : Runnable {

    override fun run() {
        fragment.progressBar?.visibility = visibility
    }
}
