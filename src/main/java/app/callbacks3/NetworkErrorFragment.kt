/*
 * Screen shown while offline that closes itself once connectivity returns. After the view is
 * created it watches connectivity changes on the io scheduler and gets each change on the main
 * thread. It then checks that the device is connected before popping the back stack, and skips
 * this when the activity is finishing. The subscription is held in a composite that is cleared
 * with the view, so a recreated view starts a fresh watch.
 */
package app.callbacks3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braveno.R
import com.braveno.blimcore.network.NetworkManager

class NetworkErrorFragment : Fragment() {
    val subscriptions = rx.subscriptions.CompositeSubscription()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_network_error,
            container,
            false
        )
    }

    override fun onDestroyView() {
        // Clearing rather than unsubscribing keeps the composite usable for the next
        // onViewCreated.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctx = context!!
        subscriptions.add(
            com.github.pwittchen.reactivenetwork.library.ReactiveNetwork.observeNetworkConnectivity(ctx.applicationContext)
                .onBackpressureBuffer()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { if (NetworkManager.isConnected(context!!.applicationContext)) activity?.let { if (!it.isFinishing) it.supportFragmentManager.popBackStack() } }
        )
    }
}
