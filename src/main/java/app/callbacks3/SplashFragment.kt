/*
 * A fragment that only inflates the splash layout, not attached to the container because the
 * fragment manager adds it. onDestroyView adds nothing beyond the superclass.
 */
package app.callbacks3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braveno.R

class SplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val mView = inflater.inflate(R.layout.fragment_splash, container, false)
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
