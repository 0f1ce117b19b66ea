package com.braveno.mobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.braveno.R

/**
 * Binds a profile tile's avatar, its container and the mask drawn over inactive profiles. unbind
 * does nothing.
 */
internal class `ProfileRecyclerViewAdapter$ProfileHolder_ViewBinding`(holder: ProfileRecyclerViewAdapter.ProfileHolder, view: View) : Unbinder {
    init {
        holder.image = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_image, "field 'image'"), R.id.item_profile_image, "field 'image'", ImageView::class.java)
        holder.container = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_container, "field 'container'"), R.id.item_profile_container, "field 'container'", RelativeLayout::class.java)
        holder.mask = Utils.findRequiredView(view, R.id.item_profile_image_mask, "field 'mask'")
    }

    override fun unbind() {}
}
