/*
 * Runs a paged asset picker for the current profile: it lays a collection's assets out as
 * horizontal rows, records which ids the user selected or left unselected, sends both lists
 * through SetPersonalizationAction and redraws with the collection that comes back. onCreateView
 * binds the views and reads the Personalization argument, and onViewCreated then seeds the id
 * lists, builds the grid and applies config overrides, so that order is required. Selection
 * callbacks in the grid update selectedCount and the id lists, and reaching MAX_ASSETS triggers
 * loadNextPage, whose result feeds refreshComponents again. Every Rx subscription goes into
 * disposables, which is released in onDestroy.
 */
package com.braveno.mobile.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.blimcore.data.models.profile.Personalization
import com.braveno.common.utils.LocalPrefManager
import com.braveno.common.utils.ProfilesListManager
import com.braveno.mobile.adapters.ProfilePersonalizationRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentLinearLayoutManager
import com.jakewharton.rxbinding.view.RxView

import api.actions.SetPersonalizationAction
import app.ads2.ConfigVariables
import app.callbacks3.PersonalizationEndAction
import app.callbacks3.PersonalizationFailHandler
import app.callbacks3.PersonalizationRefreshAction
import app.callbacks3.PersonalizationRetryFunc
import app.callbacks3.PersonalizationSkipAction

import helpers.Shortcuts
import utils.DimensionUtils
import rx.internal.operators.OperatorOnBackpressureBuffer
import rx.internal.operators.OnSubscribeLift
import rx.Observable
import rx.subscriptions.CompositeSubscription
import rx.subscribeWhole

import java.io.File
import java.util.concurrent.TimeUnit

class ProfilePersonalizationFragment : Fragment() {
    var personalization: Personalization? = null
    val screenName = "Personalize Profile Screen"
    var currentPage = 1
    /**
     * Lazy, so the limit is fixed on first read; reading it before onCreateView assigns
     * personalization freezes it at the default of 4.
     */
    val MAX_PAGES by lazy { personalization?.maxNumberOfPages ?: 4 }
    val disposables = CompositeSubscription()
    val pageAssets = mutableListOf<List<Asset>>()
    var selectedCount = 0
    /**
     * Any limit of 2 or less, or a missing one, becomes 3; for example 5 stays 5 and 2 becomes 3.
     */
    val MAX_ASSETS by lazy {
        val maxAssets = personalization?.maxAssetsPerPage ?: 3
        if (maxAssets > 2) maxAssets else 3
    }
    var subtitle: String? = null
    var primaryButtonText: String? = null
    var secondaryButtonText: String? = null
    var firstPageButtonText: String? = null
    var emptyCallback: (() -> Unit)? = null
    /**
     * Both lists hold asset ids, with null ids stored as 0; the selection callback moves an id
     * from one list to the other.
     */
    val selectedIds = mutableListOf<Int>()
    val unselectedIds = mutableListOf<Int>()

    @BindView(R.id.personalization_asset_container)
    lateinit var linearLayoutAssetContainer: LinearLayoutCompat

    @BindView(R.id.personalization_go_to_blim)
    lateinit var buttonEnd: Button

    @BindView(R.id.personalization_refresh)
    lateinit var textViewRefresh: TextView

    @BindView(R.id.personalization_refresh_skip)
    lateinit var textViewSkip: TextView

    @BindView(R.id.personalization_assets_title)
    lateinit var textViewAssetsTitle: TextView

    @BindView(R.id.personalization_assets_message)
    lateinit var textViewAssetsMessage: TextView

    @BindView(R.id.progress_bar)
    lateinit var progressBar: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_profie_personalization, container, false)
        ButterKnife.bind(this, rootView)
        // Must run before onViewCreated and before the lazy MAX_PAGES and MAX_ASSETS are first
        // read, since all of them depend on it.
        personalization = arguments?.getSerializable("personalization") as Personalization?

        return rootView
    }

    override fun onDestroy() {
        // Once unsubscribed, this CompositeSubscription also unsubscribes anything added to it
        // later, so late callbacks cannot restart requests.
        disposables.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val collection = personalization?.collection

        collection?.run {
            // Every item starts out unselected, so a user who picks nothing still sends the full
            // id list.
            unselectedIds.addAll(items?.map { it.id ?: 0 } ?: emptyList())
            refreshComponents(this)
        } ?: run {
            showEmptyState()
        }

        ConfigVariables.overrides["titleProfilePersonalization"]?.let {
            textViewAssetsTitle.text = it
        }

        ConfigVariables.overrides["subtitleProfilePersonalization"]?.let {
            subtitle = it
        }

        ConfigVariables.overrides["buttonTextForFirstPageProfilePersonalization"]?.let {
            firstPageButtonText = "<u>$it</u>"
        }

        ConfigVariables.overrides["primaryButtonTextProfilePersonalization"]?.let {
            primaryButtonText = "<u>$it</u>"
        }

        ConfigVariables.overrides["secondaryButtonTextProfilePersonalization"]?.let {
            secondaryButtonText = "<u>$it</u>"
        }

        ConfigVariables.overrides["buttonTextForLastPageProfilePersonalization"]?.let {
            buttonEnd.text = it
        }

        val imageName = if (TrackingManager.getInstance().isTablet()) {
            ConfigVariables.overrides["bgImageNameTabletAndroidProfilePersonalization"]
        } else {
            ConfigVariables.overrides["bgImageNamePhoneAndroidProfilePersonalization"]
        }

        imageName?.let {
            // A missing file, an undecodable file or any thrown exception all give null, which
            // leaves the background unchanged.
            val bgBitmap = try {
                val file = File(it)
                if (file.exists()) {
                    BitmapFactory.decodeFile(file.absolutePath)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            bgBitmap?.run {
                // The ImageView is looked up on the activity, not on this fragment's view.
                activity?.findViewById<ImageView>(R.id.personalization_bg)?.setImageBitmap(this)
            }
        }

        // Runs again after refreshComponents already called it, so the override texts and subtitle
        // read above reach the views.
        updateTextViews()
    }

    /**
     * Reports the attempt, shows the progress bar, sends the current selected and unselected ids,
     * and on success rebuilds the grid from the returned collection. autoSet is true when the call
     * comes from reaching the selection limit.
     */
    fun loadNextPage(nextText: String = "", autoSet: Boolean = false) {
        val params = mutableMapOf(
            "eventName" to "trySetPersonalization",
            "page" to "$currentPage",
            "automaticSet" to "$autoSet",
            "amountOfSelectedAssets" to "${selectedIds.size}",
            "amountOfUnselectedAssets" to "${unselectedIds.size}"
        )
        // The text is only reported when the user triggered the request
        if (!autoSet) {
            params["text"] = nextText
        }
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, params, screenName)
        setProgressVisibility(View.VISIBLE)
        // Reset before the request so the next page's selections are counted from zero.
        selectedCount = 0

        ProfilesListManager.currentProfile?.id?.run {
            // Stores a true flag under the current profile's id; nothing is stored when there is
            // no current profile.
            LocalPrefManager.saveBoolean(this, true, "personalizationList")
        }

        SetPersonalizationAction<Personalization>(selectedIds, unselectedIds)
            .run {
                // Wraps the action in an observable with a backpressure buffer, so emissions queue
                // instead of failing when the subscriber is slow.
                Observable.unsafeCreate(OnSubscribeLift(this, OperatorOnBackpressureBuffer.instance()))
            }.doOnError(PersonalizationFailHandler(this))
            .flatMap(PersonalizationRetryFunc(this)).subscribeWhole(
                {
                    BlimAnalytics.fireEvent(
                        SDKFeature.CustomEvent, mapOf(
                            "eventName" to "getPersonalizationSuccess",
                            "page" to "$currentPage"
                        ), screenName
                    )
                    // A page number past MAX_PAGES ends the flow without redrawing.
                    if (currentPage > MAX_PAGES) {
                        showEmptyState()
                    } else {
                        it.collection?.run {
                            selectedIds.clear()
                            unselectedIds.clear()
                            // Only a collection whose totalItems is exactly 9 seeds the new
                            // unselected list; any other count goes to the empty state, yet the
                            // grid below is still redrawn with its items.
                            if (totalItems == 9) {
                                unselectedIds.addAll(items?.map { it.id ?: 0 } ?: emptyList())
                            } else {
                                showEmptyState()
                            }
                            setProgressVisibility(View.GONE)
                            refreshComponents(this)
                        } ?: run {
                            showEmptyState()
                        }
                    }
                },
                {
                    BlimAnalytics.fireEvent(
                        SDKFeature.CustomEvent, mapOf(
                            "eventName" to "getPersonalizationFail",
                            "page" to "$currentPage"
                        ), screenName
                    )
                    showEmptyState()
                },
                {}
            ).also { disposables.add(it) }
    }

    /**
     * Leaves the progress bar visible, shown here if it was not already, and hands control to
     * emptyCallback when one was set.
     */
    fun showEmptyState() {
        if (progressBar.visibility != View.VISIBLE) {
            setProgressVisibility(View.VISIBLE)
        }
        emptyCallback?.invoke()
    }

    /**
     * Updates the texts, subscribes the three buttons to their actions and rebuilds the asset grid
     * from the collection's items.
     */
    fun refreshComponents(collection: Collection) {
        updateTextViews()

        val validMillis = 1L

        // throttleFirst with a window of 1 and TimeUnit.SECONDS ignores further taps for one
        // second after each accepted tap.
        disposables.add(
            RxView.clicks(buttonEnd).throttleFirst(validMillis, TimeUnit.SECONDS)
                .subscribe(PersonalizationEndAction(this))
        )
        disposables.add(
            RxView.clicks(textViewSkip).throttleFirst(validMillis, TimeUnit.SECONDS)
                .subscribe(PersonalizationSkipAction(this))
        )
        disposables.add(
            RxView.clicks(textViewRefresh).throttleFirst(validMillis, TimeUnit.SECONDS)
                .subscribe(PersonalizationRefreshAction(this))
        )

        // Queued through post so the grid is built on the UI thread after the current work and
        // reads the container's width then.
        linearLayoutAssetContainer.post {
            linearLayoutAssetContainer.removeAllViews()
            pageAssets.clear()

            try {
                collection.items?.run {
                    val maxAssetsColumns = if (TrackingManager.getInstance().isTablet()) {
                        5
                    } else {
                        3
                    }

                    // Rows are items divided by columns, rounded up; for example 9 items on a
                    // phone give 3 full rows, while on a tablet they give 1 + 1 = 2 rows of 5 and
                    // 4.
                    val maxAssetsRows =
                        (size / maxAssetsColumns) + if (size % maxAssetsColumns == 0) {
                            0
                        } else {
                            1
                        }

                    // Each card takes an equal share of the container width minus 12dp, with
                    // height 1.4 times that; if width is 1080 and dpToPx(12) is 36, a phone card
                    // is 324 by 453.
                    var mVItemW =
                        linearLayoutAssetContainer.width / maxAssetsColumns - DimensionUtils.dpToPx(12)
                    var mVItemH = (mVItemW * 1.4f).toInt()

                    collection.collectionUI?.run {
                        // A positive size from collectionUI replaces both dimensions, but only
                        // when the computed width is larger than it.
                        if (width > 0 && height > 0 && mVItemW > DimensionUtils.dpToPx(width)) {
                            mVItemW = DimensionUtils.dpToPx(width)
                            mVItemH = DimensionUtils.dpToPx(height)
                        }
                    }

                    for (j in 0 until maxAssetsRows) {
                        val assets = mutableListOf<Asset>()
                        for (i in 0 until maxAssetsColumns) {
                            // Skips the empty slots in a short last row.
                            if (size > j * maxAssetsColumns + i) {
                                assets.add(get(j * maxAssetsColumns + i))
                            }
                        }
                        pageAssets.add(assets)
                    }

                    pageAssets.forEach { assets ->
                        linearLayoutAssetContainer.addView(
                            RecyclerView(activity!!).apply {
                                // Both -2 values are WRAP_CONTENT.
                                layoutParams = RecyclerView.LayoutParams(-2, -2)
                                clipToPadding = false
                                layoutManager = WrapContentLinearLayoutManager(
                                    activity, LinearLayoutManager.HORIZONTAL, false
                                )
                                adapter = ProfilePersonalizationRecyclerViewAdapter(
                                    activity!!, assets
                                ).apply {
                                    // Selecting below the limit increments the count and every
                                    // other change decrements it. Reaching MAX_ASSETS moves to the
                                    // next page automatically, or on the last page goes to the
                                    // empty state.
                                    onSelectionChanged = { id, selected ->
                                        if (selectedCount < MAX_ASSETS && selected) {
                                            selectedCount++
                                        } else {
                                            selectedCount--
                                        }
                                        if (selected) {
                                            selectedIds.add(id)
                                            // removeAll drops every copy of the id, so repeated
                                            // toggles do not leave duplicates.
                                            unselectedIds.removeAll {
                                                it == id
                                            }
                                        } else {
                                            unselectedIds.add(id)
                                            selectedIds.removeAll {
                                                it == id
                                            }
                                        }
                                        if (selectedCount == MAX_ASSETS) {
                                            if (currentPage != MAX_PAGES) {
                                                loadNextPage(autoSet = true)
                                            } else {
                                                showEmptyState()
                                            }
                                        }
                                    }
                                    // A container that had no width yet gives a negative size, so
                                    // the adapter keeps its own card size.
                                    if (mVItemW > 0 && mVItemH > 0) {
                                        this.cardWidth = mVItemW
                                        this.cardHeight = mVItemH
                                    }
                                }
                            })
                    }
                }
            } catch (ex: Exception) {
                // Any failure is printed and the grid stays as far as it was built.
                ex.printStackTrace()
            }
        }
    }

    fun setProgressVisibility(visibility: Int) {
        try {
            // progressBar is lateinit and bound in onCreateView; before that the call does
            // nothing, and it also does nothing when no activity is attached.
            if (::progressBar.isInitialized) {
                // Posting to the UI thread lets network callbacks call this from any thread.
                activity?.runOnUiThread {
                    progressBar.visibility = visibility
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun updateTextViews() {
        // The first page shows only the refresh text, while later pages show the next and skip
        // texts; overrides already arrive wrapped in <u> tags from onViewCreated.
        if (currentPage > 1) {
            textViewRefresh.text = primaryButtonText ?: getString(R.string.profiles_personalization_refresh_next)
            textViewSkip.text = secondaryButtonText ?: getString(R.string.profiles_personalization_refresh_skip)
            textViewSkip.visibility = View.VISIBLE
        } else {
            textViewRefresh.text = firstPageButtonText ?: getString(R.string.profiles_personalization_refresh)
        }
        // On the last page the end button replaces both text actions.
        if (currentPage == MAX_PAGES) {
            textViewRefresh.visibility = View.GONE
            textViewSkip.visibility = View.GONE
            buttonEnd.visibility = View.VISIBLE
        }
        Shortcuts.applyHtml(textViewRefresh)
        Shortcuts.applyHtml(textViewSkip)

        // Replaces the <number> placeholder with the Spanish word for MAX_ASSETS, so 4 gives
        // "cuatro" and unlisted values give "tres".
        textViewAssetsMessage.text =
            (subtitle ?: getString(R.string.profiles_personalization_subtitle)).replace(
                "<number>", when (MAX_ASSETS) {
                    2 -> "dos"
                    3 -> "tres"
                    4 -> "cuatro"
                    5 -> "cinco"
                    else -> "tres"
                }
            )
    }
}
