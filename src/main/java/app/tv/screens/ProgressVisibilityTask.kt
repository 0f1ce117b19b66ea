/*
 * Runnable that applies its stored visibility value to the register fragment's progress bar, if
 * one exists.
 */
package app.tv.screens

import com.braveno.tv.fragments.RegisterFragment

class ProgressVisibilityTask(val fragment: RegisterFragment, val visibility: Int) : Runnable {
    override fun run() {
        fragment.progressBar?.visibility = visibility
    }
}
