/*
 * Sets the season text to unselected and then selected, because assigning true to a view that is
 * already selected changes nothing.
 */
package com.braveno.mobile.adapters

class ReselectRunnable(val holder: DynamicAssetDetailsRecyclerViewAdapter.SeasonHolder) : Runnable {
    override fun run() {
        holder.seasonText.isSelected = false
        holder.seasonText.isSelected = true
    }
}
