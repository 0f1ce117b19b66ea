/*
 * Binds the season tab strip's views to an AssetDetailsTabsHolder: the container, a left and a
 * right selection bar, each bar's text and each bar's progress layout. Every view is found by id
 * under source and cast to its declared class, and a missing or mistyped view throws during
 * construction. The fields are set once, in the constructor, and unbind clears none of them.
 */
package com.braveno.mobile.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.braveno.R

class `DynamicAssetDetailsRecyclerViewAdapter$AssetDetailsTabsHolder_ViewBinding`(target: DynamicAssetDetailsRecyclerViewAdapter.AssetDetailsTabsHolder, source: View) : Unbinder {

    init {


        target.tabsContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_fragment_asset_detail_tabs_container, "field 'tabsContainer'"), R.id.layout_fragment_asset_detail_tabs_container, "field 'tabsContainer'", RelativeLayout::class.java)

        // The left and right controls are bound in matching sets of bar, text and progress, so a
        // layout change on one side needs the same change on the other for every field to resolve.
        target.selectionBarLeft = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_left, "field 'selectionBarLeft'"), R.id.layout_asset_detail_selection_bar_left, "field 'selectionBarLeft'", RelativeLayout::class.java)

        target.selectionBarRight = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_right, "field 'selectionBarRight'"), R.id.layout_asset_detail_selection_bar_right, "field 'selectionBarRight'", RelativeLayout::class.java)

        target.selectionBarLeftText = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_left_text, "field 'selectionBarLeftText'"), R.id.layout_asset_detail_selection_bar_left_text, "field 'selectionBarLeftText'", TextView::class.java)

        target.selectionBarRightText = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_right_text, "field 'selectionBarRightText'"), R.id.layout_asset_detail_selection_bar_right_text, "field 'selectionBarRightText'", TextView::class.java)

        target.selectionBarProgressLeft = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_progress_left, "field 'selectionBarProgressLeft'"), R.id.layout_asset_detail_selection_bar_progress_left, "field 'selectionBarProgressLeft'", LinearLayout::class.java)

        target.selectionBarProgressRight = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_selection_bar_progress_right, "field 'selectionBarProgressRight'"), R.id.layout_asset_detail_selection_bar_progress_right, "field 'selectionBarProgressRight'", LinearLayout::class.java)

    }

    /**
     * Does nothing, so the holder keeps its views after unbinding.
     */
    override fun unbind() {
    }

}
