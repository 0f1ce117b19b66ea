/*
 * Rx action for a profile card click: it toggles the card's selected state, swaps the foreground
 * drawable to match, and reports the asset id with the new state to onSelectionChanged.
 */
package app.callbacks2

import com.braveno.R
import com.braveno.mobile.adapters.ProfilePersonalizationRecyclerViewAdapter

class ProfileSelectionCallback<T>(val adapter: ProfilePersonalizationRecyclerViewAdapter, val holder: ProfilePersonalizationRecyclerViewAdapter.CardViewHolder,
                                  val position: Int) : rx.functions.Action1<T> {
    override fun call(aVoid: T) {
        holder.itemView.isSelected = !holder.itemView.isSelected
        holder.imageForeground.setBackgroundResource(if(holder.itemView.isSelected) R.drawable.selector_profile_personalization_selected else R.drawable.selector_button_profile)
        // The asset id at position must be non-null, or this throws.
        if(null != adapter.onSelectionChanged) adapter.onSelectionChanged!!.invoke(adapter.assets[position].id!!, holder.itemView.isSelected)
    }
}
