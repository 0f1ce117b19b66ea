/*
 * Looks up the avatar holder's image and container views by id and assigns them to its fields,
 * using Butterknife's required-view lookup and type-checked cast for each. unbind does nothing.
 */
package com.braveno.mobile.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.Unbinder
import com.braveno.R
import butterknife.internal.Utils

class `ProfileAvatarsRecyclerViewAdapter$AvatarViewHolder_ViewBinding`(holder: ProfileAvatarsRecyclerViewAdapter.AvatarViewHolder, view: View) : Unbinder {
    init {
        holder.image = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_image, "field 'image'"), R.id.item_profile_image, "field 'image'", ImageView::class.java)
        holder.container = Utils.castView(Utils.findRequiredView(view, R.id.item_profile_container, "field 'container'"), R.id.item_profile_container, "field 'container'", RelativeLayout::class.java)
    }

    override fun unbind() {}
}
