/*
 * Abstract fragment base that runs the subclass's onViewTeardown after the framework's own
 * onDestroyView, and picks the layout ID holding the fragment container from the host activity's
 * class name.
 */
package com.braveno.mobile.fragments

import androidx.fragment.app.Fragment
import com.braveno.R

abstract class BaseFragment : Fragment() {
    abstract fun onViewTeardown()

    override fun onDestroyView() {
        super.onDestroyView()
        onViewTeardown()
    }

    /**
     * Determine which layout ID contains the parent fragment container.
     */
    val containerLayoutId: Int by lazy {
        val parentActivity = activity

        when {
            // On a String, `in` tests whether localClassName occurs somewhere inside the literal,
            // so a shorter relative name matches too.
            parentActivity != null && parentActivity.localClassName in "com.braveno.mobile.activities.InitActivity" -> {
                R.id.layout_fragment_container
            }
            parentActivity != null && parentActivity.localClassName in "com.braveno.mobile.activities.MainActivity" -> {
                R.id.fragment_main_container
            }
            parentActivity != null && parentActivity.localClassName in "com.braveno.mobile.activities.AssetActivity" -> {
                R.id.fragment_asset_detail_container
            }
            else -> {
                R.id.fragment_main_container  // Default fallback
            }
        }
    }
}
