package com.braveno.mobile.adapters

import android.view.View
import android.widget.RelativeLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.braveno.R

/**
 * Binds the add-profile tile's container. unbind does nothing.
 */
internal class `ProfileRecyclerViewAdapter$AddProfileHolder_ViewBinding`(holder: ProfileRecyclerViewAdapter.AddProfileHolder, view: View) : Unbinder {
    init {
        holder.container = Utils.castView(Utils.findRequiredView(view, R.id.item_add_profile_container, "field 'container'"), R.id.item_add_profile_container, "field 'container'", RelativeLayout::class.java)
    }

    override fun unbind() {}
}
