/*
 * Builds the asset page view model from the held activity, attacher and event listener. The
 * requested class is ignored, so asking for any other type fails with a ClassCastException where
 * the caller uses the result.
 */
package app.ui.bindings

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.lifecycle.ViewAttacher
import com.braveno.mobile.viewmodel.AssetPageViewModel

class AssetPageObserver(
    val fragment: FragmentActivity,
    val binder: ViewAttacher,
    val pageObserver: AssetPageViewModel.AssetPageEvents
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AssetPageViewModel(fragment, binder, pageObserver) as T
}
