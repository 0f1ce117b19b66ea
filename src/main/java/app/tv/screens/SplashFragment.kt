/*
 * Shows the splash layout. onCreateView inflates it without attaching it to the container, leaving
 * that to the fragment manager.
 */
package app.tv.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.braveno.R

class SplashFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tv_fragment_splash, container, false)
    }


}
