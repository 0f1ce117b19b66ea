package com.braveno.mobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.braveno.R

/**
 * Binds a profile's avatar and name in the profile selection list. unbind does nothing.
 */
internal class `ProfileSelectionRecyclerViewAdapter$ProfileViewHolder_ViewBinding`(holder: ProfileSelectionRecyclerViewAdapter.ProfileViewHolder, view: View) : Unbinder {
    init {
        holder.image = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_image, "field 'image'"), R.id.item_profile_image, "field 'image'", ImageView::class.java)
        holder.name = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_text, "field 'name'"), R.id.item_profile_text, "field 'name'", TextView::class.java)
    }

    override fun unbind() {}
}
