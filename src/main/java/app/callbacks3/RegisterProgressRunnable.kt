package app.callbacks3

import com.braveno.mobile.fragments.RegisterFragment

/**
 * Applies a View visibility constant to progressBar when run.
 */
class RegisterProgressRunnable(val registerFragment: RegisterFragment, val visibility: Int) :
    Runnable {

    override fun run() {
        // The progress bar may not be set up yet; skip the update in that case
        try {
            registerFragment.progressBar.visibility = visibility
        } catch (e: UninitializedPropertyAccessException) {
        }
    }
}
