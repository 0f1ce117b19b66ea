package com.braveno.mobile.adapters

/**
 * The season selector's click handler: it hands its adapter to SeasonSelectedFunction, which
 * switches the episode rows to the chosen season.
 */
internal interface SeasonSelectListener {
    val adapter: DynamicAssetDetailsRecyclerViewAdapter
}
