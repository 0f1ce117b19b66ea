package app.ui.bindings

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.t
import app.ui.lifecycle.ViewAttacher

/**
 * Holds the same activity and attacher as AssetPageObserver, without a page event listener.
 */
class FragmentViewObserver(
    val fragment: FragmentActivity,
    val binder: ViewAttacher
) : t
