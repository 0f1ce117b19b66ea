/*
 * Binds the episode row's child views to the fields of an AssetDetailsEpisodeHolder as soon as the
 * binding is constructed. Each field is looked up by its resource id under source and cast to the
 * view class it is declared with, so all of the holder's fields are set once the constructor
 * returns. The binding keeps no state of its own, and unbind does nothing.
 */
package com.braveno.mobile.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.braveno.R
import com.braveno.common.ads.AdImageView

/**
 * target receives the views, and source is the row root they are searched under, so every id below
 * must exist inside that row's layout.
 */
class `DynamicAssetDetailsRecyclerViewAdapter$AssetDetailsEpisodeHolder_ViewBinding`(target: DynamicAssetDetailsRecyclerViewAdapter.AssetDetailsEpisodeHolder, source: View) : Unbinder {

    /**
     * Utils.findRequiredView throws an IllegalStateException naming the field when an id is
     * missing, and Utils.castView throws when the found view is not of the given class. A layout
     * edit that drops or retypes one of these views therefore fails here, at bind time, not later
     * as a null field.
     */
    init {


        target.layoutContainerBackground = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_container_background, "field 'layoutContainerBackground'"), R.id.layout_asset_detail_container_background, "field 'layoutContainerBackground'", LinearLayout::class.java)

        target.layoutVisibleRow = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_visible_row, "field 'layoutVisibleRow'"), R.id.layout_asset_detail_visible_row, "field 'layoutVisibleRow'", RelativeLayout::class.java)

        target.imageViewEpisodePlay = Utils.castView(Utils.findRequiredView(source, R.id.image_asset_detail_play, "field 'imageViewEpisodePlay'"), R.id.image_asset_detail_play, "field 'imageViewEpisodePlay'", ImageButton::class.java)

        // The play button and its Avod variant are separate views, and both are bound every time,
        // whichever one the adapter later shows.
        target.imageViewEpisodePlayAvod = Utils.castView(Utils.findRequiredView(source, R.id.image_asset_detail_play_avod, "field 'imageViewEpisodePlayAvod'"), R.id.image_asset_detail_play_avod, "field 'imageViewEpisodePlayAvod'", ImageButton::class.java)

        target.textViewEpisodeNumberTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_episode_number_title, "field 'textViewEpisodeNumberTitle'"), R.id.text_asset_detail_episode_number_title, "field 'textViewEpisodeNumberTitle'", TextView::class.java)

        target.progressBarEpisode = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_asset_detail_episode, "field 'progressBarEpisode'"), R.id.progress_bar_asset_detail_episode, "field 'progressBarEpisode'", ProgressBar::class.java)

        target.layoutInvisibleRow = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_invisible_row, "field 'layoutInvisibleRow'"), R.id.layout_asset_detail_invisible_row, "field 'layoutInvisibleRow'", LinearLayout::class.java)

        target.textViewEpisodeDuration = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_episode_duration, "field 'textViewEpisodeDuration'"), R.id.text_asset_detail_episode_duration, "field 'textViewEpisodeDuration'", TextView::class.java)

        target.textViewEpisodeSynopsis = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_episode_synopsis, "field 'textViewEpisodeSynopsis'"), R.id.text_asset_detail_episode_synopsis, "field 'textViewEpisodeSynopsis'", TextView::class.java)

        // The download container's id begins with text_ but the view is cast to FrameLayout, so
        // changing the view's type in the layout requires changing the class here as well.
        target.frameLayoutDownload = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_episode_download_container, "field 'frameLayoutDownload'"), R.id.text_asset_detail_episode_download_container, "field 'frameLayoutDownload'", FrameLayout::class.java)

        target.buttonContainerEpisode = Utils.castView(Utils.findRequiredView(source, R.id.button_container_episode, "field 'buttonContainerEpisode'"), R.id.button_container_episode, "field 'buttonContainerEpisode'", FrameLayout::class.java)

        target.buttonContainerEpisodeAvod = Utils.castView(Utils.findRequiredView(source, R.id.button_container_episode_avod, "field 'buttonContainerEpisodeAvod'"), R.id.button_container_episode_avod, "field 'buttonContainerEpisodeAvod'", FrameLayout::class.java)

        target.buttonContainerEpisodeAvodUnregistered = Utils.castView(Utils.findRequiredView(source, R.id.button_container_episode_avod_unregistered, "field 'buttonContainerEpisodeAvodUnregistered'"), R.id.button_container_episode_avod_unregistered, "field 'buttonContainerEpisodeAvodUnregistered'", FrameLayout::class.java)

        // The ad slot is cast to AdImageView, so the layout must declare that custom class rather
        // than a plain ImageView.
        target.episodeAdContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_episode_ad_container, "field 'episodeAdContainer'"), R.id.layout_episode_ad_container, "field 'episodeAdContainer'", AdImageView::class.java)

    }

    /**
     * Leaves the target's fields in place; nothing is cleared when the binding is released.
     */
    override fun unbind() {
    }

}
