/*
 * Shows the given message as a long toast using the register fragment's context; run throws if the
 * fragment is no longer attached.
 */
package app.tv.screens

import android.widget.Toast
import com.braveno.tv.fragments.RegisterFragment

class ToastRunnable(private val fragment: RegisterFragment, private val message: String?) : Runnable {
    override fun run() {
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
    }
}
