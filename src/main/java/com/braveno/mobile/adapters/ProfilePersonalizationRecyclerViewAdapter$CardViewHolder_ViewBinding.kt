package com.braveno.mobile.adapters

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.braveno.R

/**
 * Binds a personalization card's image and its selection foreground. unbind does nothing.
 */
class `ProfilePersonalizationRecyclerViewAdapter$CardViewHolder_ViewBinding`(holder: ProfilePersonalizationRecyclerViewAdapter.CardViewHolder, view: View) : Unbinder {
    init {
        holder.imageCard = Utils.castView(Utils.findRequiredView(view, R.id.image_card, "field 'imageCard'"), R.id.image_card, "field 'imageCard'", ImageView::class.java)
        holder.imageForeground = Utils.findRequiredView(view, R.id.image_foreground, "field 'imageForeground'")
    }

    override fun unbind() {}
}
