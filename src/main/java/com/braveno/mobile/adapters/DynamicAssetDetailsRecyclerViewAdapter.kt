/*
 * Drives a RecyclerView that lays out an asset's detail screen as typed rows: a header widget, a
 * two-tab selector, a season selector, one row per episode, or an embedded recommendations widget.
 * buildRows fills rowTypes with one RowType per position, and getItemCount, getItemViewType and
 * onBindViewHolder all read that map, so it must be rebuilt and followed by a notify call whenever
 * the asset, season, episode list or selected tab changes. Download state arrives from
 * OfflineManager's video state stream, and also from a one-off background lookup made when an
 * episode row is first bound. onDownloadStateChanged stores each state in episodeStates and
 * redraws the matching episode row through updateDownloadButton. Episode taps move the expanded
 * row on the first tap and start the playback gate or the plans screen on a second tap of the same
 * row.
 */
package com.braveno.mobile.adapters

import com.jakewharton.rxbinding.view.RxView

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.ads.AdItem
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.utils.AdsUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.ads.AdImageView
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.LocalPrefManager
import app.callbacks.BaseActivity
import app.callbacks2.AssetDownloadCallback
import app.callbacks2.AssetSubscriptionCallback
import com.braveno.mobile.controllers.offline.DownloadedAssetController
import com.braveno.mobile.fragments.NetworkRestrictionHelper
import com.braveno.mobile.fragments.SeasonDialogFragment
import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.offline.OfflineManager.VideoState
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget
import com.braveno.mobile.viewmodel.views.AssetRecommendedWidget
import com.google.android.gms.cast.framework.CastContext
import utils.SeasonUtils
import java.util.concurrent.TimeUnit

/**
 * Rows are driven by rowTypes rather than by the episode list. With headerOnly only the header row
 * is built, and with recommendedOnly the recommendations widget follows the header in place of the
 * tabs and episodes.
 */
class DynamicAssetDetailsRecyclerViewAdapter(
    val activity: FragmentActivity,
    mAsset: Asset,
    var seasonIndex: Int,
    val episodes: MutableList<Episode>,
    private val headerOnly: Boolean,
    private val recommendedOnly: Boolean,
    val navigationCallbacks: CastContext?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var asset: Asset = mAsset
        set(asset) {
            field = asset
        }

    /**
     * Selected tab: LEFT shows the season selector and episodes, RIGHT shows the recommendations
     * widget; buildRows is chosen from it in updateData.
     */
    var selectedTab: TAB? = null
    /**
     * Row kinds; getItemViewType hands their ordinal to RecyclerView as the view type.
     */
    enum class RowType {
        HEADER, TAB_SELECTOR, SEASON_SELECTOR, RECOMMENDED_WIDGET, EPISODE
    }
    enum class TAB {
        LEFT, RIGHT
    }

    /**
     * Gate for episode row taps: a second tap on the expanded row clears it while the playback or
     * plans flow starts, and buildRows sets it back to true.
     */
    var clickEnabled = false
    /**
     * Index into episodes, not an adapter position, of the row whose hidden part is expanded;
     * adding episodeRowOffset gives its adapter position.
     */
    var currentEpisodeRow = 0
    /**
     * Adapter position of the first episode row, set by buildRows only when it lays out the season
     * view.
     */
    var episodeRowOffset = 0
    /**
     * Next free position for addRow; buildRows resets it to 0 before refilling rowTypes.
     */
    var nextRowIndex = 0
    /**
     * Adapter position to row type, filled with consecutive keys from 0 by addRow, so its size is
     * the item count.
     */
    var rowTypes: MutableMap<Int, RowType> = LinkedHashMap()
    var rebindPending: Boolean = false
    /**
     * Shared between the tab row, which creates and fetches it, and the recommended row, which
     * builds and attaches it.
     */
    private var recommendedWidget: AssetRecommendedWidget? = null
    /**
     * Set once the recommendations widget has been attached to a container, so later binds of that
     * row skip building it again.
     */
    private var recommendedAttached: Boolean = false
    val screenName = "Asset Details Screen"
    var dataHelper: rx.Subscription? = null
    val fragmentBridge = NetworkRestrictionHelper()
    /**
     * Download state per episode id; an entry exists only for downloadable episodes whose row has
     * been bound at least once, and onDownloadStateChanged ignores ids without an entry.
     */
    val episodeStates: MutableMap<Int, EpisodeDownloadState> = LinkedHashMap()
    /**
     * Collects the video state subscription and every episode row click subscription.
     */
    var disposables = rx.subscriptions.CompositeSubscription()

    /**
     * Holds the adapter position recorded when the episode row was first bound, used later to
     * redraw that row; state starts null and is set by onDownloadStateChanged.
     */
    class EpisodeDownloadState (val position: Int, state: VideoState?) {
        var state: VideoState? = null
    }


    /**
     * Starts on the left tab and builds the season view at once, so rows exist before the first
     * layout pass.
     */
    init {
        selectedTab = TAB.LEFT
        clickEnabled = true
        currentEpisodeRow = 0
        buildRows()

        // State updates are received on an io thread and handed to the UI thread, where
        // onDownloadStateChanged touches the map and the adapter. Errors are only printed and the
        // completion callback does nothing.
        disposables.add(OfflineManager.videoStateSubject.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe({
            activity.runOnUiThread { onDownloadStateChanged(it) }
        }, { it.printStackTrace() }, { }))
    }

    /**
     * Shared holder for the header and recommended rows; each bind puts a widget into its
     * FrameLayout.
     */
    inner class ContainerHolder(view: View) : RecyclerView.ViewHolder(view) {
        var container = view.findViewById<View>(com.braveno.R.id.container) as FrameLayout
    }

    inner class SeasonHolder(view: View) : RecyclerView.ViewHolder(view) {
        var seasonText: TextView = view.findViewById(com.braveno.R.id.text_asset_detail_season_number)!!
    }

    /**
     * Episode row holder; onBindViewHolder writes the episode index into itemView.tag, and the
     * click handler reads it back from there.
     */
    inner class AssetDetailsEpisodeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @BindView(com.braveno.R.id.layout_asset_detail_visible_row) lateinit var layoutVisibleRow: RelativeLayout
        @BindView(com.braveno.R.id.text_asset_detail_episode_number_title) lateinit var textViewEpisodeNumberTitle: TextView
        @BindView(com.braveno.R.id.text_asset_detail_episode_duration) lateinit var textViewEpisodeDuration: TextView
        @BindView(com.braveno.R.id.text_asset_detail_episode_synopsis) lateinit var textViewEpisodeSynopsis: TextView
        @BindView(com.braveno.R.id.progress_bar_asset_detail_episode) lateinit var progressBarEpisode: ProgressBar
        @BindView(com.braveno.R.id.button_container_episode) lateinit var buttonContainerEpisode: FrameLayout
        @BindView(com.braveno.R.id.button_container_episode_avod) lateinit var buttonContainerEpisodeAvod: FrameLayout
        @BindView(com.braveno.R.id.button_container_episode_avod_unregistered) lateinit var buttonContainerEpisodeAvodUnregistered: FrameLayout
        @BindView(com.braveno.R.id.image_asset_detail_play) lateinit var imageViewEpisodePlay: ImageButton
        @BindView(com.braveno.R.id.image_asset_detail_play_avod) lateinit var imageViewEpisodePlayAvod: ImageButton
        @BindView(com.braveno.R.id.text_asset_detail_episode_download_container) lateinit var frameLayoutDownload: FrameLayout
        @BindView(com.braveno.R.id.layout_asset_detail_container_background) lateinit var layoutContainerBackground: LinearLayout
        @BindView(com.braveno.R.id.layout_asset_detail_invisible_row) lateinit var layoutInvisibleRow: LinearLayout
        @BindView(com.braveno.R.id.layout_episode_ad_container) lateinit var episodeAdContainer: AdImageView

        init {

            // The click subscription is made once per holder, so it works for whichever episode
            // the recycled holder shows at the moment of the tap.
            disposables.add(
                RxView.clicks(itemView).subscribe(object : rx.functions.Action1<Void?> {
                    override fun call(v: Void?) {
                        if (clickEnabled) {
                            // Computes the expanded row's adapter position before
                            // currentEpisodeRow is overwritten, so the old row can be collapsed
                            // below.
                            val previousRow = currentEpisodeRow + episodeRowOffset
                            currentEpisodeRow = itemView.tag as Int
                            val currentRow = currentEpisodeRow + episodeRowOffset
                            // Equal rows mean the tapped row was already expanded. For example,
                            // with offset 3, tapping episode 2 while episode 2 is current gives 5
                            // and 5 and starts the flow, while tapping episode 4 only moves the
                            // expansion from row 5 to row 7.
                            if (previousRow == currentRow) {
                                clickEnabled = false
                                val episode = episodes[currentEpisodeRow]
                                // Unregistered users always get the plans screen; registered users
                                // whose tier is in the episode's privileges go through
                                // SubscriptionGate, and any other user gets the plans screen with
                                // false as its last argument.
                                if (PrivilegesUtils.isUnregisteredUser(activity)) {
                                    BlimAnalytics.fireEvent(
                                        SDKFeature.CustomEvent, mapOf(
                                            Pair("eventName", "tapOnBlockedFeature"),
                                            Pair("featureKey", "playback"),
                                            Pair("userTier", PrivilegesUtils.getUserTier(activity))
                                        ), screenName
                                    )
                                    (activity as BaseActivity).showPlans(null, screenName, true)
                                    clickEnabled = true
                                } else if (episode.privileges.contains(PrivilegesUtils.getUserTier(activity))) {
                                    // clickEnabled is left false on this path only; the two plans
                                    // paths turn it back on at once.
                                    SubscriptionGate.retrieveAccountAndStart(true, screenName, activity,
                                        AssetSubscriptionCallback(this@DynamicAssetDetailsRecyclerViewAdapter)
                                    )
                                } else {
                                    BlimAnalytics.fireEvent(
                                        SDKFeature.CustomEvent, mapOf(
                                            Pair("eventName", "tapOnBlockedFeature"),
                                            Pair("featureKey", "playback"),
                                            Pair("userTier", PrivilegesUtils.getUserTier(activity))
                                        ), screenName
                                    )
                                    (activity as BaseActivity).showPlans(null, screenName, false)
                                    clickEnabled = true
                                }
                            }
                            itemView.isSelected = true
                            // Both rows are rebound so the old one collapses and the new one
                            // expands, because onBindViewHolder shows the hidden layout only for
                            // currentEpisodeRow.
                            notifyItemChanged(previousRow)
                            notifyItemChanged(currentRow)
                        }
                    }
                }))
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Tab bar holder; the text views' selected flags record which tab is active, and the click
     * listeners test those flags.
     */
    inner class AssetDetailsTabsHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(com.braveno.R.id.layout_fragment_asset_detail_tabs_container) lateinit var tabsContainer: RelativeLayout
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_left) lateinit var selectionBarLeft: RelativeLayout
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_right) lateinit var selectionBarRight: RelativeLayout
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_left_text) lateinit var selectionBarLeftText: TextView
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_right_text) lateinit var selectionBarRightText: TextView
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_progress_left) lateinit var selectionBarProgressLeft: LinearLayout
        @BindView(com.braveno.R.id.layout_asset_detail_selection_bar_progress_right) lateinit var selectionBarProgressRight: LinearLayout
        init {
            ButterKnife.bind(this, view)
        }

        /**
         * Its later four assignments override the first four, so it ends with the right text
         * selected, the right bar visible and the left bar gone.
         */
        fun resetSelectionBar() {
            selectionBarLeftText.isSelected = true
            selectionBarRightText.isSelected = false
            selectionBarProgressLeft.visibility = View.VISIBLE
            selectionBarProgressRight.visibility = View.GONE
            selectionBarRightText.isSelected = true
            selectionBarLeftText.isSelected = false
            selectionBarProgressRight.visibility = View.VISIBLE
            selectionBarProgressLeft.visibility = View.GONE

        }

        /**
         * Sets the text selection at once but swaps the bar visibility only when the slide-out
         * animation ends, so the bar being left stays on screen while it slides out.
         */
        fun animateSelection(left: Boolean) {
            if (left) {
                selectionBarLeftText.isSelected = true
                selectionBarRightText.isSelected = false
                val animOut = AnimationUtils.loadAnimation(activity.applicationContext, com.braveno.R.anim.slide_out_to_left)
                animOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        selectionBarProgressLeft.visibility = View.VISIBLE
                        selectionBarProgressRight.visibility = View.GONE
                    }
                })

                // Animates the right bar, which is the one being left when switching to the left
                // tab.
                selectionBarProgressRight.startAnimation(animOut)
            } else {
                selectionBarRightText.isSelected = true
                selectionBarLeftText.isSelected = false
                val animOut = AnimationUtils.loadAnimation(activity.applicationContext, com.braveno.R.anim.slide_out_to_right)
                animOut.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        selectionBarProgressRight.visibility = View.VISIBLE
                        selectionBarProgressLeft.visibility = View.GONE
                    }
                })
                // Animates the left bar, which is the one being left when switching to the right
                // tab.
                selectionBarProgressLeft.startAnimation(animOut)
            }
        }
    }

    /**
     * Runs the account check and passes every download parameter unchanged to
     * AssetDownloadCallback.
     */
    fun showSubscriptionGate(adapter: DynamicAssetDetailsRecyclerViewAdapter, asset: Asset, episodeAsset: Asset, buttonTime: Int, deeplinkUrl: String?, isPPV: FrameLayout?, videoStatus: VideoState?, progress: Int) {
            SubscriptionGate.retrieveAccountAndStart(true, screenName, activity,
                AssetDownloadCallback(adapter, asset, episodeAsset, buttonTime, deeplinkUrl, isPPV, videoStatus, progress))

    }

    /**
     * A null argument does nothing; otherwise the value is passed on to
     * DownloadedAssetController.deleteAsset.
     */
    private fun deleteDownloadedAsset(position: Int?) {
        position?.let { DownloadedAssetController.deleteAsset(it) }
    }

    companion object {
        /** Removes the stored download of this asset id; AssetTapHandler and DownloadConfirmCallback use it. */
        fun deleteDownloadedAsset(adapter: DynamicAssetDetailsRecyclerViewAdapter, position: Int?) = adapter.deleteDownloadedAsset(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Change animations are turned off so the many notifyItemChanged calls made for selection
        // and download progress redraw rows in place without the change animation.
        val animator = recyclerView.itemAnimator as SimpleItemAnimator?
        if (animator != null) {
            animator.supportsChangeAnimations = false
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position missing from rowTypes falls back to the header type, which matches what
        // onCreateViewHolder makes for unknown types.
        return if (rowTypes.containsKey(position) && rowTypes[position] != null) rowTypes[position]!!.ordinal else RowType.HEADER.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header, recommended and any unknown type share the container layout; each of the other
        // three types has its own layout and holder.
        return when(viewType) {
            RowType.HEADER.ordinal, RowType.RECOMMENDED_WIDGET.ordinal -> {
                ContainerHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.braveno.R.layout.item_asset_detail_dynamic_widget, parent, false)
                )
            }
            RowType.TAB_SELECTOR.ordinal -> {
                AssetDetailsTabsHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.braveno.R.layout.item_asset_detail_tabs, parent, false)
                )

            }
            RowType.SEASON_SELECTOR.ordinal -> {
                SeasonHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.braveno.R.layout.item_list_episode_season_selector, parent, false)
                )

            }
            RowType.EPISODE.ordinal -> {
                AssetDetailsEpisodeHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.braveno.R.layout.item_list_episode_row, parent, false)
                )
            }
            else -> {
                ContainerHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(com.braveno.R.layout.item_asset_detail_dynamic_widget, parent, false)
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on rowTypes directly, so a position with no entry binds nothing.
        when (rowTypes[position]) {
            RowType.HEADER -> {
                val containerHolder = holder as ContainerHolder
                // A new header widget is built on every bind from the current asset and
                // seasonIndex; a category equal to "movie" marks it as a movie.
                val assetWidget = AssetHeaderWidget(activity)
                assetWidget.asset = asset
                assetWidget.seasonIndex = seasonIndex
                assetWidget.isMovie = asset.category == "movie"
                assetWidget.buildWidget(activity)
                // Old views are removed first so a rebound container holds only the new header.
                containerHolder.container.removeAllViews()
                containerHolder.container.addView(assetWidget)
            }
            RowType.RECOMMENDED_WIDGET -> {
                val containerHolder = holder as ContainerHolder

                // The whole block runs only once per adapter; later binds only clear
                // rebindPending.
                if (!recommendedAttached) {
                    recommendedAttached = true
                    if (recommendedWidget == null) {
                        recommendedWidget = AssetRecommendedWidget(activity)
                        recommendedWidget!!.mAsset = asset
                    }
                    // Builds when hasItems returns true or when the widget is null; a widget that
                    // reports false is still attached but not built.
                    if (recommendedWidget?.hasItems() != false) {
                        // Embedded below the tabs it gets a dark background and the embedded flag;
                        // in recommendedOnly mode it keeps its own look.
                        if (!recommendedOnly) {
                            recommendedWidget!!.setBackgroundColor(Color.parseColor("#FF18181B"))
                            recommendedWidget!!.isEmbedded = true
                        }
                        // When the widget finishes loading, this row is redrawn at the position it
                        // had at this bind.
                        recommendedWidget!!.onWidgetLoaded = { notifyItemChanged(position) }
                        recommendedWidget!!.buildWidget(activity)
                    }
                    if (recommendedWidget != null) {
                        // A View can have only one parent, so the widget is detached from any
                        // earlier container before it is added here.
                        val parentViewGroup = recommendedWidget!!.parent as ViewGroup?
                        parentViewGroup?.removeView(recommendedWidget)
                        containerHolder.container.addView(recommendedWidget)
                    }
                }
                // Cleared here after being set by the right tab click.
                rebindPending = false
            }
            RowType.SEASON_SELECTOR -> {
                val seasonHolder = holder as SeasonHolder
                // The selected flag is set in a post, so it is applied after the current layout
                // pass.
                seasonHolder.seasonText.post {
                    seasonHolder.seasonText.isSelected = true
                }

                // An out of range seasonIndex leaves whatever text the recycled holder had.
                if (seasonIndex < asset.seasons.size) {
                    val seasonIndexString = "TEMPORADA "+ asset.seasons[seasonIndex].number
                    seasonHolder.seasonText.text = seasonIndexString
                }

                // A new click subscription is made on every bind and throttled to the first tap
                // per 1000 ms, so a quick double tap opens only one dialog.
                RxView.clicks(seasonHolder.itemView)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(object : rx.functions.Action1<Void?>, SeasonSelectListener {
                        override val adapter = this@DynamicAssetDetailsRecyclerViewAdapter
                        override fun call(v: Void?) {

                            val seasonDialog = SeasonDialogFragment()
                            val args = Bundle()
                            args.putInt("season_index", seasonIndex)
                            // The asset is saved to prefs as JSON under "assetKeyId", and the
                            // arguments carry only that key.
                            LocalPrefManager.saveString("assetKeyId", com.google.gson.Gson().toJson(asset), "blimPrefs")
                            args.putString("assetId", "assetKeyId")
                            seasonDialog.arguments = args
                            seasonDialog.show(activity.supportFragmentManager, "SeasonDialogFragment")
                            seasonDialog.onSeasonSelected = SeasonSelectedFunction(this)
                        }
                    })
            }

            RowType.EPISODE -> {
                val episodeRowHolder = holder as AssetDetailsEpisodeHolder
                // Converts the adapter position to an episode index, for example offset 3 and
                // position 5 give episode 2.
                val episodeIndex = position - episodeRowOffset
                // Stored for the click handler in the holder, which reads it back as an Int.
                holder.itemView.tag = episodeIndex

                var episode = episodes[episodeIndex]
                // Fills the {number} and {title} placeholders of the localized template.
                episodeRowHolder.textViewEpisodeNumberTitle.text =
                    activity.getString(com.braveno.R.string.asset_details_episode_number_title)
                        .replace("{number}", episode.episodeNumber.toString())
                        .replace("{title}", episode.titleEditorial.toString())
                // Integer division by 60, so 2700 gives "45 MIN" and 59 gives "0 MIN".
                if (episode.duration != null) {
                    episodeRowHolder.textViewEpisodeDuration.text =
                        (((episode.duration ?: 0) / 60).toString() + " MIN")
                } else {
                    episodeRowHolder.textViewEpisodeDuration.text = ""
                }

                if (episode.synopsis != null) {
                    episodeRowHolder.textViewEpisodeSynopsis.text = episode.synopsis
                } else {
                    episodeRowHolder.textViewEpisodeSynopsis.text = ""
                }

                // When the current season holds an episode at the same index with view data, that
                // object replaces the list entry for progress, buttons, download and ads below.
                if (episodeIndex < asset.seasons[seasonIndex].episodes.size &&
                    asset.seasons[seasonIndex].episodes[episodeIndex].view != null) {

                    episode = asset.seasons[seasonIndex].episodes[episodeIndex]

                    // Percent watched, for example position 600 over duration 2400 gives 25. A
                    // zero duration throws ArithmeticException, which is caught and leaves 0.
                    if (episode.view?.position != null && episode.duration != null) {
                        var currentProgress = 0
                        try {
                            currentProgress =
                                (episode.view?.position ?: 0) * 100 / episode.duration!!
                        } catch (e: ArithmeticException) {
                            e.printStackTrace()
                        } catch (ex: NullPointerException) {
                            ex.printStackTrace()
                        }
                        episodeRowHolder.progressBarEpisode.progress = currentProgress
                        episodeRowHolder.progressBarEpisode.visibility = View.VISIBLE
                        episodeRowHolder.progressBarEpisode.setOnTouchListener(NoOpTouchListener)
                    }
                    else if(episode.view?.completedDate != null) {
                        // A completed episode without a position shows a full bar.
                        episodeRowHolder.progressBarEpisode.progress = 100
                        episodeRowHolder.progressBarEpisode.visibility = View.VISIBLE
                        episodeRowHolder.progressBarEpisode.setOnTouchListener(SwallowTouchListener)
                    } else {
                        // Hidden in the other cases because holders are reused.
                        episodeRowHolder.progressBarEpisode.visibility = View.GONE
                    }

                } else {
                    episodeRowHolder.progressBarEpisode.visibility = View.GONE
                }

                // Show the expanded part only on the current episode row
                if (episodeIndex == currentEpisodeRow) {
                    episodeRowHolder.layoutInvisibleRow.visibility = View.VISIBLE
                } else {
                    episodeRowHolder.layoutInvisibleRow.visibility = View.GONE
                }


                // Exactly one of the three button containers is shown. The plain play image is
                // used for unregistered and entitled users, and the AVOD play image for users
                // whose tier is not in the episode's privileges.
                if(PrivilegesUtils.isUnregisteredUser(activity)) {
                    episodeRowHolder.buttonContainerEpisode.visibility = View.GONE
                    episodeRowHolder.buttonContainerEpisodeAvod.visibility = View.GONE
                    episodeRowHolder.buttonContainerEpisodeAvodUnregistered.visibility = View.VISIBLE
                    episodeRowHolder.imageViewEpisodePlay.visibility = View.VISIBLE
                    episodeRowHolder.imageViewEpisodePlayAvod.visibility = View.GONE
                } else {
                    if(episode.privileges.contains(PrivilegesUtils.getUserTier(activity))) {
                        episodeRowHolder.buttonContainerEpisode.visibility = View.VISIBLE
                        episodeRowHolder.buttonContainerEpisodeAvod.visibility = View.GONE
                        episodeRowHolder.buttonContainerEpisodeAvodUnregistered.visibility = View.GONE
                        episodeRowHolder.imageViewEpisodePlay.visibility = View.VISIBLE
                        episodeRowHolder.imageViewEpisodePlayAvod.visibility = View.GONE
                    } else {
                        episodeRowHolder.buttonContainerEpisode.visibility = View.GONE
                        episodeRowHolder.buttonContainerEpisodeAvod.visibility = View.VISIBLE
                        episodeRowHolder.buttonContainerEpisodeAvodUnregistered.visibility = View.GONE
                        episodeRowHolder.imageViewEpisodePlay.visibility = View.GONE
                        episodeRowHolder.imageViewEpisodePlayAvod.visibility = View.VISIBLE
                    }
                }

                // Only episodes marked downloadable show the download control; a null flag counts
                // as false.
                if(episode.downloadable != null && episode.downloadable == true) {
                    // A downloadable episode must have an id, as the non-null assertion throws
                    // otherwise.
                    val episodeId: Int = episode.id!!
                    // Actualizar el estado del boton
                    episodeRowHolder.frameLayoutDownload.visibility = View.VISIBLE
                    // On the first bind of an episode id, the entry records this position, the
                    // button is drawn in its loading state, and a background thread fetches the
                    // stored state. That state returns to the UI thread through
                    // onDownloadStateChanged, which saves it and redraws this row.
                    if (!episodeStates.containsKey(episodeId)) {
                        Log.d("download", "Map doesn't contains $episodeId")
                        Log.d("download", "Add it with $position and null")
                        episodeStates[episodeId] = EpisodeDownloadState(position, null)

                        Log.d("download", "episodeStateMap added is = ${episodeStates[episodeId]}")
                        updateDownloadButton(episodeRowHolder.frameLayoutDownload, null, episodeId)

                        Thread(Runnable {
                            val videoState = OfflineManager.getVideoState(episodeId.toString())
                            activity.runOnUiThread { onDownloadStateChanged(videoState) }
                        }).start()
                    }
                    else if (episodeStates[episodeId] != null) {
                        Log.d("download", "Map contains $episodeId")
                        Log.d("download", "UPDATE BUTTON for $position with state = ${episodeStates[episodeId]?.state}")
                        // Later binds draw from the cached state, which is still null until the
                        // lookup or the stream has delivered one.
                        updateDownloadButton(episodeRowHolder.frameLayoutDownload, episodeStates[episodeId]?.state, episodeId)
                    }
                    // A new listener is set on every bind so it refers to this episode id and
                    // holder.
                    episodeRowHolder.frameLayoutDownload.setOnClickListener(DownloadClickListener(this, episodeId, episodeRowHolder))
                } else {
                    episodeRowHolder.frameLayoutDownload.visibility = View.GONE
                }

                // Hidden first because a recycled holder may still show an earlier ad.
                episodeRowHolder.episodeAdContainer.visibility = View.GONE
                // Ads show only to registered users who do not have the ad-free privilege.
                if(!PrivilegesUtils.isUnregisteredUser(activity) && !PrivilegesUtils.isFreeAdsAvailable(activity)) {
                    // Takes the first episode ad whose position equals this episode index, so each
                    // row shows at most one ad.
                    val adItem: AdItem? = AdsUtils.getEpisodesAds(asset.ads).firstOrNull{it.position == episodeIndex}
                    adItem?.let{
                        episodeRowHolder.episodeAdContainer.visibility = View.VISIBLE
                        episodeRowHolder.episodeAdContainer.adItem = adItem
                        episodeRowHolder.episodeAdContainer.setTrackingInfo(screenName, adItem.position, PrivilegesUtils.getUserTier(activity))
                        episodeRowHolder.episodeAdContainer.loadAd()
                        episodeRowHolder.episodeAdContainer.invalidate()
                    }
                }
            }

            RowType.TAB_SELECTOR -> {
                val tabsHolder = holder as AssetDetailsTabsHolder

                try {
                    // The tab row may bind before the recommended row, so it creates the shared
                    // widget if needed.
                    if (recommendedWidget == null) {
                        recommendedWidget = AssetRecommendedWidget(activity)
                        recommendedWidget!!.mAsset = asset
                    }
                    // The tabs stay in their layout's state unless the fetch reports items, and
                    // only then are they made visible.
                    recommendedWidget?.onFetched = {
                        if (recommendedWidget?.hasItems() == true) {
                            tabsHolder.tabsContainer.visibility = View.VISIBLE
                        }
                    }

                    // A fetch is started on every bind of the tab row.
                    recommendedWidget?.fetch()

                    // The left tab is marked first; resetSelectionBar below moves the marking to
                    // the right when that tab is selected.
                    tabsHolder.selectionBarLeftText.isSelected = true
                    tabsHolder.selectionBarRightText.isSelected = false

                    if (selectedTab == TAB.RIGHT) {
                        tabsHolder.resetSelectionBar()
                    }

                    // Ignored when the left tab is already selected. Otherwise rows are rebuilt
                    // with seasons and episodes, the bar animates left, and the whole list is
                    // refreshed.
                    tabsHolder.selectionBarLeft.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!tabsHolder.selectionBarLeftText.isSelected) {
                                buildRows()
                                tabsHolder.animateSelection(true)
                                selectedTab = TAB.LEFT
                                notifyDataSetChanged()
                            }
                        }
                    })

                    tabsHolder.selectionBarRight.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!tabsHolder.selectionBarRightText.isSelected) {
                                // Set before rebuilding, and cleared when the recommended row
                                // binds.
                                rebindPending = true
                                // Rebuilds with the recommendations row in place of the season
                                // selector and episodes.
                                buildRows(false)
                                tabsHolder.animateSelection(false)
                                selectedTab = TAB.RIGHT
                                notifyDataSetChanged()
                            }
                        }
                    })
                } catch (e: Exception) {
                }
            }
            else -> {
            }
        }
    }

    /**
     * Appends a row at the next position; callers must reset nextRowIndex and clear rowTypes
     * first, as buildRows does.
     */
    fun addRow(rowType: RowType) {
        rowTypes[nextRowIndex] = rowType
        nextRowIndex++
    }

    /**
     * Sets the download control's icon, spinner, progress bar and enabled state for one video
     * state. A null state shows the loading spinner and disables the button.
     */
    fun updateDownloadButton(downloadButton: FrameLayout, videoState: VideoState?, episodeId: Int) {
        try {
            // Runs on the UI thread; when it is already there, runOnUiThread runs the block at
            // once.
            activity.runOnUiThread {
                if (PrivilegesUtils.isDownloadsAvailable(activity)) {
                    // -1 marks states drawn without an icon. Null, license downloading and
                    // removing show the spinner, while any other unmatched state leaves the
                    // spinner's visibility as it was.
                    val imageResId = when {
                        videoState == null -> {
                            downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_removing)!!.visibility = View.VISIBLE
                            -1
                        }
                        videoState.state == VideoState.State.LICENSE_DOWNLOADING -> {
                            downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_removing)!!.visibility = View.VISIBLE
                            -1
                        }
                        videoState.state == VideoState.State.QUEUED -> {
                            com.braveno.R.drawable.ic_download_stop
                        }
                        videoState.state === VideoState.State.NORMAL -> {
                            com.braveno.R.drawable.ic_download_start_episode
                        }
                        videoState.state === VideoState.State.DOWNLOADING -> {
                            // Copies the download progress into the bar before choosing the
                            // stop-with-progress icon.
                            downloadButton.findViewById<ProgressBar>(com.braveno.R.id.progress_bar_asset_detail_episode_download_progress)!!.progress = videoState.progress.toInt()
                            com.braveno.R.drawable.ic_download_stop_progress
                        }
                        videoState.state == VideoState.State.DOWNLOADED -> {
                            com.braveno.R.drawable.ic_download_delete
                        }
                        videoState.state === VideoState.State.LICENSE_EXPIRED -> {
                            com.braveno.R.drawable.ic_download_activate
                        }
                        videoState.state === VideoState.State.LICENSE_DOWNLOAD_ERROR -> {
                            com.braveno.R.drawable.ic_download_retry
                        }
                        videoState.state == VideoState.State.DOWNLOAD_ERROR -> {
                            // Each draw of a download error also asks DownloadedAssetController to
                            // delete the stored asset for this episode id.
                            deleteDownloadedAsset(episodeId)
                            com.braveno.R.drawable.ic_download_retry
                        }
                        videoState.state == VideoState.State.REMOVING -> {
                            downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_removing)!!.visibility = View.VISIBLE
                            -1
                        }
                        else -> {
                            -1
                        }
                    }
                    // For -1 the icon and progress container are hidden, so only the spinner can
                    // show.
                    if (imageResId == -1) {
                        downloadButton.findViewById<View>(com.braveno.R.id.text_asset_detail_episode_download)!!.visibility = View.GONE
                        downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_progress_container)!!.visibility = View.GONE
                    } else {
                        // A chosen icon always comes from a non-null state, so the assertion below
                        // holds on this branch.
                        downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_removing)!!.visibility = View.GONE
                        (downloadButton.findViewById<View>(com.braveno.R.id.text_asset_detail_episode_download) as ImageView).setImageResource(imageResId)
                        downloadButton.findViewById<View>(com.braveno.R.id.text_asset_detail_episode_download)!!.visibility = View.VISIBLE

                        // The progress container shows only while downloading.
                        if (videoState!!.state == VideoState.State.DOWNLOADING) {
                            downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_progress_container)!!.visibility = View.VISIBLE
                        } else {
                            downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_progress_container)!!.visibility = View.GONE
                        }
                    }

                    // Enabled for any known state except removing.
                    downloadButton.isEnabled = videoState != null && videoState.state !== VideoState.State.REMOVING
                } else {
                    // Without the download privilege only the lock image shows, and the button
                    // stays enabled.
                    downloadButton.findViewById<View>(com.braveno.R.id.text_asset_detail_episode_download)!!.visibility = View.GONE
                    downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_progress_container)!!.visibility = View.GONE
                    downloadButton.findViewById<View>(com.braveno.R.id.progress_bar_asset_detail_episode_removing)!!.visibility = View.GONE
                    downloadButton.findViewById<View>(com.braveno.R.id.text_asset_detail_episode_lock)!!.visibility = View.VISIBLE

                    downloadButton.isEnabled = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Ignores a null state, then handles only ids already in episodeStates, parsing videoId as an
     * integer key.
     */
    private fun onDownloadStateChanged(b1: VideoState?) {
        if (b1 == null)
            return
        Log.d("download", "Callback for ${b1.videoId}")
        if (episodeStates.containsKey(Integer.parseInt(b1.videoId))) {
            Log.d("download", "updated id is in MAP")
            val f = episodeStates[Integer.parseInt(b1.videoId)]
            if (f != null) {
                // Stores the new state so later binds of the row draw it.
                f.state = b1
                // The map is keyed by episode id only; the row position is kept inside the entry.
                episodeStates[Integer.parseInt(b1.videoId)] = f
                Log.d("download", "UPDATE position " + f.position)
                // Analytics are sent only when the id also matches an episode in the current list.
                val episode = episodes.firstOrNull { it.id.toString() == b1.videoId }
                if (episode != null) {
                    // Success and failure events share one payload shape and differ only in
                    // eventName. Each is sent only when
                    // OfflineManager.consumeAssetsDownloadInProcess returns true for the video id.
                    if (b1.state == VideoState.State.DOWNLOADED) {
                        // Positional destructuring takes Episode's third, fifth and eleventh
                        // components, so it depends on the order of Episode's component functions.
                        val (_, _, episodeNumber, _, videoId, _, _, _, _, _, season) = episode
                        if (videoId != null && OfflineManager.consumeAssetsDownloadInProcess(
                                videoId.toString()
                            )
                        ) {
                            val map = HashMap<String, String?>()
                            map["eventName"] = "assetDownloadSuccess"
                            map["assetId"] = videoId.toString()
                            map["category"] = asset.category
                            map["title"] = asset.titleEditorial
                            // The season number comes from the episode when present, and otherwise
                            // from SeasonUtils.findSeasonNumber over the asset; when neither gives
                            // one, the key is left out.
                            if (season != null && season.number != null) {
                                map["season"] = season.number.toString()
                            } else {
                                val seasonNumber = SeasonUtils.findSeasonNumber(videoId, asset)
                                if (seasonNumber != null)
                                    map["season"] = seasonNumber.toString()
                            }
                            if (episodeNumber != null) {
                                map["episode"] = episodeNumber.toString()
                            }
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent, map, screenName
                            )
                        }
                    } else if (b1.state == VideoState.State.DOWNLOAD_ERROR || b1.state == VideoState.State.LICENSE_DOWNLOAD_ERROR) {
                        // Same positional destructuring as the success branch.
                        val (_, _, episodeNumber, _, videoId, _, _, _, _, _, season) = episode
                        if (videoId != null && OfflineManager.consumeAssetsDownloadInProcess(
                                videoId.toString()
                            )
                        ) {
                            val map = HashMap<String, String?>()
                            map["eventName"] = "assetDownloadFail"
                            map["assetId"] = videoId.toString()
                            map["category"] = asset.category
                            map["title"] = asset.titleEditorial
                            if (season != null && season.number != null) {
                                map["season"] = season.number.toString()
                            } else {
                                val seasonNumber = SeasonUtils.findSeasonNumber(videoId, asset)
                                if (seasonNumber != null)
                                    map["season"] = seasonNumber.toString()
                            }
                            if (episodeNumber != null) {
                                map["episode"] = episodeNumber.toString()
                            }
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent, map, screenName
                            )
                        }
                    }
                }

                // Callers deliver the state on the UI thread, so the notify runs there at once.
                activity.runOnUiThread(Runnable {
                    // Redraws the row at the position recorded when the episode was first bound.
                    notifyItemChanged(f.position)
                })
            }
        }
    }

    /**
     * One item per entry in rowTypes.
     */
    override fun getItemCount(): Int {
        return rowTypes.size
    }

    /**
     * Rebuilds rowTypes from position 0 and resets the tap gate and the expanded episode. With
     * openSeason the rows are header, tabs, season selector and one row per episode, giving an
     * offset of 3. Without it the rows are header, tabs and recommendations. Callers must call a
     * notify method afterwards.
     */
    fun buildRows(openSeason: Boolean = true) {
        clickEnabled = true
        nextRowIndex = 0
        currentEpisodeRow = 0 // reset current episode to first row in season
        rowTypes.clear()
        addRow(RowType.HEADER)
        // headerOnly gives a single header row, and recommendedOnly gives header plus
        // recommendations with no tabs.
        if (!headerOnly) {
            if (recommendedOnly) {
                addRow(RowType.RECOMMENDED_WIDGET)
            } else {
                addRow(RowType.TAB_SELECTOR)

                if (openSeason) {
                    addRow(RowType.SEASON_SELECTOR)

                    // Only set on this path, so the right tab layout keeps the offset from the
                    // last season build.
                    episodeRowOffset = nextRowIndex // Set the position to compare later to the current episode row

                    // Expands the row whose episodeNumber equals the asset's current episode
                    // number, or row 0 when there is no match.
                    val episodeIndex = episodes.indexOfFirst {
                        it.episodeNumber == asset.currentEpisode?.episodeNumber
                    }

                    // Without a match, a current episode number that lies between the first and
                    // last episode numbers is used as a 1-based index, for example episode 5 in a
                    // list numbered 1 to 8 gives row 4.
                    if(episodeIndex == -1) {
                        if (!episodes.isEmpty()) {

                            val currentEpisode = asset.currentEpisode

                            currentEpisode?.let {
                                if (it.episodeNumber != null && it.episodeNumber!!.toInt() >= episodes.first().episodeNumber!!
                                    && it.episodeNumber!!.toInt() <= episodes.last().episodeNumber!!)
                                    currentEpisodeRow = it.episodeNumber!!.toInt() -1
                            }
                        }
                    } else {
                        currentEpisodeRow = episodeIndex
                    }

                    // One episode row per entry, in list order, so position minus episodeRowOffset
                    // indexes episodes directly.
                    for (i in episodes.indices) {
                        addRow(RowType.EPISODE)
                    }
                } else {
                    // The recommendations row takes the place of the season selector and episodes.
                    addRow(RowType.RECOMMENDED_WIDGET)

                }
            }
        }
    }

    /**
     * Swaps in new data and rebuilds the rows for whichever tab is selected, then refreshes every
     * row.
     */
    fun updateData(newAsset: Asset, season: Int, episodes: List<Episode>) {
        asset = newAsset
        seasonIndex = season
        // Replaces the contents of the list object passed to the constructor rather than the
        // reference, so any other holder of that list sees the change.
        this.episodes.clear()
        this.episodes.addAll(episodes)
        // The right tab is kept with the recommendations layout; any other value, including null,
        // becomes the left tab with seasons and episodes.
        selectedTab = if (selectedTab == TAB.RIGHT) {
            buildRows(false)
            TAB.RIGHT
        } else {
            buildRows(true)
            TAB.LEFT
        }
        notifyDataSetChanged()
    }

}
