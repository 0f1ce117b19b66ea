/*
 * Always builds a HomePageViewModel from the held activity and attacher, whatever class is
 * requested; the unchecked cast leaves any type mismatch to surface at the caller.
 */
package app.ui.bindings

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.braveno.mobile.viewmodel.HomePageViewModel
import app.ui.lifecycle.ViewAttacher

class FragmentViewObserver(
    val fragment: FragmentActivity,
    val binder: ViewAttacher
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomePageViewModel(fragment, binder) as T
}
