/*
 * Shows downloaded titles in a full-screen dialog whose header has back, edit and save buttons,
 * with each click handled by an RxView subscription gathered in one CompositeSubscription.
 * onViewCreated sorts the controller's downloads by season and builds the adapter, whose callbacks
 * switch between the list and an empty-state panel and start playback. When the device is online,
 * playback goes through SubscriptionGate; offline, it goes straight to launchPlayer, which finds
 * the episode's index and posts a PlayAssetRunnable to the UI thread. OfflineManager is
 * initialized in onCreate and released in onDestroy, and its download-status subscription runs
 * from onResume to onPause.
 */
package com.braveno.mobile.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import app.callbacks3.DownloadsProgressVisibilityRunnable
import app.callbacks3.PlayAssetRunnable

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.network.NetworkManager
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.adapters.MyDownloadsRecyclerViewAdapter
import com.braveno.mobile.controllers.offline.DownloadedAssetController
import com.braveno.mobile.models.offline.DownloadedAsset
import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.views.WrapContentLinearLayoutManager

import rx.subscriptions.CompositeSubscription

import java.util.Comparator

import com.jakewharton.rxbinding.view.RxView

import rx.Subscription

class SettingsDownloadsFragment : DialogFragment() {

    /**
     * Public so the LaunchPlayerOnCancel and LaunchPlayerOnError callbacks can unsubscribe it.
     */
    var assetSubscription: Subscription? = null
    /**
     * Stays null when there are no downloads at view creation; every use goes through ?. so edit,
     * save and onResume then leave it alone.
     */
    private var adapter: MyDownloadsRecyclerViewAdapter? = null
    /**
     * Holds the header click subscriptions and is unsubscribed in onDestroy.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Empty-state panel, shown instead of the list and edit button when there are no downloads.
     */
    @BindView(R.id.fragment_settings_downloads)
    lateinit var linearLayoutEmptyDownloads: LinearLayout

    @BindView(R.id.loading_progress_recyclerview)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.relative_progressbar_fragment)
    lateinit var progressBar: RelativeLayout

    private var bottomPadding: Int = 0
    /**
     * Delegates to bottomPadding, so setting menuSize sets the padding; it is applied only in
     * onViewCreated, e.g. menuSize = 120 before then gives the list 120 px bottom padding.
     */
    var menuSize: Int by this::bottomPadding

    /**
     * Passed to analytics events and to SubscriptionGate.
     */
    private val screenName: String = "My Downloads Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme)
        // Paired with OfflineManager.release() in onDestroy.
        OfflineManager.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(R.layout.fragment_settings_my_downloads, container, false)
        ButterKnife.bind(this, view)

        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Hides the host activity's menu container while this dialog is shown; onDestroyView and
        // onDestroy make it visible again.
        activity?.run {
            val menuContainer = findViewById<View>(R.id.menu_container)
            menuContainer?.run {
                visibility = View.GONE
            }
        }

        // Set header title
        val actionBarTitle = view.findViewById<TextView>(R.id.text_action_bar_settings_my_downloads_title)!!
        actionBarTitle.run {
            setText(R.string.msg_settings_downloads_v2)
        }

        // Handle back button click
        val closeButton = view.findViewById<ImageView>(R.id.button_action_bar_settings_my_downloads_close)!!
        // Back fires a navBack analytics event before handing the press to the activity.
        subscriptions.add(RxView.clicks(closeButton)
                .subscribe {
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventType" to CustomEventType.Navigation, "eventName" to "navBack"), screenName)
                    activity?.onBackPressed()
                })

        val editButton = view.findViewById<ImageView>(R.id.button_action_bar_settings_my_downloads_edit)!!
        val saveText = view.findViewById<TextView>(R.id.button_action_bar_settings_my_downloads_save)!!

        // Edit adds an id for every download to openedPositions (the episode id, else the asset
        // id, else 0) and redraws all rows, then swaps the edit button for the save text.
        subscriptions.add(RxView.clicks(editButton)
                .subscribe {
                    editButton.visibility = View.GONE
                    saveText.visibility = View.VISIBLE
                    adapter?.run {
                        downloads.forEach {
                            openedPositions.add(it.episodeAsset?.id ?: it.asset?.id ?: 0)
                        }
                        notifyDataSetChanged()
                    }
                })

        // Save empties openedPositions and redraws, restoring the edit button.
        subscriptions.add(RxView.clicks(saveText)
                .subscribe {
                    editButton.visibility = View.VISIBLE
                    saveText.visibility = View.GONE
                    adapter?.run {
                        openedPositions.clear()
                        notifyDataSetChanged()
                    }
                })

        return view
    }

    /**
     * Orders DownloadedAssets by their episode's parent season id; compareValues puts null first,
     * so season ids 7, null, 3 sort as null, 3, 7. Items must be DownloadedAsset or the cast
     * throws ClassCastException.
     */
    class DownloadSeasonComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val seasonId1 = (o1 as DownloadedAsset).episodeAsset?.parentSeason?.id
            val seasonId2 = (o2 as DownloadedAsset).episodeAsset?.parentSeason?.id
            return compareValues(seasonId1, seasonId2)
        }
    }

    override fun onDestroy() {
        // The adapter's subscriptions are ended before this fragment's own.
        adapter?.run {
            compositeDisposable.unsubscribe()
            compositeDisposable.clear()
        }
        subscriptions.unsubscribe()

        activity?.run {
            val menuContainer = findViewById<View>(R.id.menu_container)
            menuContainer?.run {
                visibility = View.VISIBLE
            }
        }

        OfflineManager.release()
        super.onDestroy()
    }

    /**
     * Also restores the menu here, because the view can be destroyed without the fragment being
     * destroyed.
     */
    override fun onDestroyView() {
        activity?.run {
            val menuContainer = this.findViewById<View>(R.id.menu_container)
            menuContainer?.run {
                visibility = View.VISIBLE
            }
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Download status is followed only while the fragment is resumed.
        OfflineManager.unsubscribeDownloadStatus()
    }

    override fun onResume() {
        super.onResume()
        OfflineManager.subscribeDownloadStatus()
        // Redraws rows so that status changes made while the fragment was paused are shown.
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The listings are read once here; later changes in count reach the UI through
        // onCountChanged.
        val downloadedListings = DownloadedAssetController.downloadedListings
        val frameLayoutEditButton = view.findViewById<FrameLayout>(R.id.button_action_bar_settings_my_downloads_edit_container)!!

        if (downloadedListings.list.isEmpty()) {
            recyclerView.visibility = View.GONE
            frameLayoutEditButton.visibility = View.GONE
            linearLayoutEmptyDownloads.visibility = View.VISIBLE
        } else {

            recyclerView.visibility = View.VISIBLE
            frameLayoutEditButton.visibility = View.VISIBLE
            linearLayoutEmptyDownloads.visibility = View.GONE

            // sortedWith returns a new list and toMutableList copies it again, so the adapter's
            // edits never touch the controller's list.
            val subList = downloadedListings.list.sortedWith(DownloadSeasonComparator())

            // activity!! throws if the fragment is detached here.
            adapter = MyDownloadsRecyclerViewAdapter(activity!!, subList.toMutableList())

            adapter?.run {

                // Clicks on items without an asset are ignored. When the device is online,
                // playback waits for SubscriptionGate and is skipped if the context is null. When
                // offline, the stored asset plays at once.
                onDownloadClick = { data, isDownloaded ->

                    data.asset?.let { asset ->
                        if (NetworkManager.isConnected(Blim.instance.applicationContext))
                            this@SettingsDownloadsFragment.context?.let { context ->
                                SubscriptionGate.instance.retrieveAccountAndStart(true, screenName, context,
                                        DownloadedAssetPlaybackCallback(asset, this@SettingsDownloadsFragment, data, isDownloaded))
                            }
                        else
                            launchPlayer(asset, data.episodeAsset, data.seasonIndex, isDownloaded)
                    }
                }

                // Keeps the edit and save buttons in step with the adapter's panel state, in the
                // same way as the header clicks do.
                onPanelStateChanged = { isOpened ->
                    //update UI
                    view.findViewById<ImageView>(R.id.button_action_bar_settings_my_downloads_edit)?.run {
                        visibility = if (isOpened) View.GONE else View.VISIBLE
                    }

                    view.findViewById<TextView>(R.id.button_action_bar_settings_my_downloads_save)?.run {
                        visibility = if (isOpened) View.VISIBLE else View.GONE
                    }
                }

                // Applies the same list or empty-state switch as onViewCreated, e.g. deleting the
                // last download leaves a count of 0 and shows the empty panel.
                onCountChanged = { itemCount ->
                    if (itemCount > 0) {
                        recyclerView.visibility = View.VISIBLE
                        frameLayoutEditButton.visibility = View.VISIBLE
                        linearLayoutEmptyDownloads.visibility = View.GONE
                    } else {
                        recyclerView.visibility = View.GONE
                        frameLayoutEditButton.visibility = View.GONE
                        linearLayoutEmptyDownloads.visibility = View.VISIBLE
                    }
                }
            }

            // Uses the application context for the layout manager; it is null if the fragment has
            // no context.
            val context = context?.applicationContext
            val layoutManager = WrapContentLinearLayoutManager(context)

            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(false)
            recyclerView.adapter = adapter
            // Reserves the menu's height (bottomPadding) at the bottom of the list.
            recyclerView.setPadding(0, 0, 0, bottomPadding)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // A window feature has to be requested before the dialog's content is set, so it is done
        // here, before DialogFragment sets its view.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus and key input.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        return dialog
    }

    /**
     * episodeIndex is the position of episodeAsset within sourceAsset.seasons[seasonIndex],
     * matched by id. It stays -1 for a movie, when seasonIndex is -1, or when no id matches; e.g.
     * seasonIndex 1 with a match on the third episode gives 2. Any other seasonIndex must be a
     * valid season index.
     */
    fun launchPlayer(sourceAsset: Asset, episodeAsset: Asset?, seasonIndex: Int, isDownloaded: Boolean) {

        var episodeIndex = -1
        if (episodeAsset != null && seasonIndex != -1) {
            val season = sourceAsset.seasons[seasonIndex]
            for ((index, episode) in season.episodes.withIndex()) {
                if (episode.id == episodeAsset.id) {
                    episodeIndex = index
                    break
                }
            }
        }

        // Playback is posted only while the fragment has a context; a detached fragment drops the
        // request.
        if (context != null) {
            activity?.runOnUiThread(PlayAssetRunnable(this, sourceAsset, isDownloaded, seasonIndex, episodeIndex))
        }
    }

    /**
     * Plays a download after the asset was loaded again: the loaded asset replaces the stored
     * movie or episode. With no loaded asset (the load failed) the stored data is played.
     */
    fun launchOfflinePlayer(loadedAsset: Asset?, episodeAsset: Asset?, asset: Asset, seasonIndex: Int, isDownloaded: Boolean) {
        if (episodeAsset == null) {
            // A movie: the reloaded asset replaces the stored one as the source.
            launchPlayer(loadedAsset ?: asset, null, seasonIndex, isDownloaded)
        } else {
            // An episode: the stored series stays the source and the reloaded asset replaces the
            // episode.
            launchPlayer(asset, loadedAsset ?: episodeAsset, seasonIndex, isDownloaded)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Posts to the UI thread so that callbacks can call this from any thread; it does nothing when
     * there is no activity.
     */
    fun setProgressVisibility(visibility: Int) {
        activity?.runOnUiThread(DownloadsProgressVisibilityRunnable(this, visibility))
    }
}
