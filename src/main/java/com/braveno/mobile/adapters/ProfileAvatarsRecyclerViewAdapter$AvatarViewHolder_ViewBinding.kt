package com.braveno.mobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.Unbinder
import com.braveno.R
import o1.c_2

/**
 * Binds image and container by view id. unbind does nothing, so both fields stay set.
 */
class `ProfileAvatarsRecyclerViewAdapter$AvatarViewHolder_ViewBinding`(holder: ProfileAvatarsRecyclerViewAdapter.AvatarViewHolder, view: View) : Unbinder {
    init {
        holder.image = c_2.b(c_2.c(view, R.id.item_profile_image, "field 'image'"), R.id.item_profile_image, "field 'image'", ImageView::class.java)
        holder.container = c_2.b(c_2.c(view, R.id.item_profile_container, "field 'container'"), R.id.item_profile_container, "field 'container'", RelativeLayout::class.java)
    }

    override fun unbind() {}
}
