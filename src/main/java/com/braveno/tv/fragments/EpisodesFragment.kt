/*
 * Shows the episodes of one season of a stored asset as leanback rows, and starts playback or a
 * parental check when an episode is clicked. onCreate reads the asset JSON that another screen
 * saved in the "blimPrefs" preferences, under the key passed as "assetId", and collects the
 * episodes of the season whose number matches. buildEpisodeRows turns each of those episodes into
 * its own row with a single card. It runs from onCreate and again on every onResume, but only adds
 * rows while the adapter is empty. A click saves the asset, with its chosen episode, back to the
 * same preferences and opens the next activity with only the key name.
 */
package com.braveno.tv.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment as r_2
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.ArrayObjectAdapter as c_2
import androidx.leanback.widget.BaseOnItemViewClickedListener as h_2
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.HeaderItem as y_2
import api.actions.WidgetObservable as WidgetAction
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.ParentalActivity
import com.braveno.tv.activities.PlayerActivity
import com.braveno.tv.models.Card
import app.tv.CardPresenter
import app.tv.rows.EpisodeRow
import app.tv.rows.ShelfRowViewHolder
import app.tv.screens.ConstantMapper
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class EpisodesFragment : r_2() {

    /**
     * Row handed to rowsAdapter; it is rebuilt for each episode in buildEpisodeRows.
     */
    var episodeRowItem: ShelfRowViewHolder? = null
    var rowHeader: y_2? = null
    var currentAsset: Asset? = null
    var seasonNumber: Int = 0

    var episodeRow: EpisodeRow? = null
    var episodes: ArrayList<Episode>? = ArrayList()
    var needsRefresh: Boolean = false
    var episodeCardsAdapter: c_2? = null
    var rowsAdapter: c_2? = null
    var disposables: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    /**
     * The shared row presenter has no selection dimming, no shadow and no header presenter, so
     * rows show only their cards.
     */
    var rowPresenter: i0_2 = i0_2(4).apply {
        selectEffectEnabled = false
        shadowEnabled = false
        headerPresenter = null
    }

    companion object {

        const val INITIAL_INDEX = 0

        @JvmStatic
        fun newInstance(assetId: String?, seasonNumber: Int?) = EpisodesFragment().apply {
            val args = Bundle()
            args.putString("assetId", assetId ?: "")
            args.putInt("season_number", seasonNumber ?: 1)
            arguments = args
        }
    }

    /**
     * Lets a BrowseSupportFragment host this fragment; buildEpisodeRows reports through it when
     * the rows are ready.
     */
    @JvmField val mainFragmentAdapter: androidx.leanback.app.BrowseSupportFragment.MainFragmentAdapter<*> = androidx.leanback.app.BrowseSupportFragment.MainFragmentAdapter(this)

    override fun getMainFragmentAdapter(): androidx.leanback.app.BrowseSupportFragment.MainFragmentAdapter<*> = mainFragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts from an empty list, so a missing asset or season leaves no rows rather than a
        // null list.
        episodes = ArrayList()

        if (arguments != null) {
            if (arguments?.containsKey("assetId") == true) {
                arguments?.getString("assetId")?.let { assetId ->
                    var serializedAsset: String? = ""
                    // The asset is only parsed when the stored string is non-empty; otherwise
                    // currentAsset stays null and no episodes are collected.
                    if (Blim.instance?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null) {
                        serializedAsset = Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getString(assetId, "")
                    }
                    serializedAsset?.let {
                        if (it.isNotEmpty()) {
                            currentAsset = com.google.gson.Gson().fromJson(it, Asset::class.java) as Asset?
                        }
                    }
                }
            }
            seasonNumber = arguments?.getInt("season_number") ?: 1
            episodes = ArrayList()
            currentAsset?.seasons?.let {
                // Keeps only seasons whose number equals seasonNumber and flattens their episodes
                // in order; if two seasons have the same number, both contribute.
                it.indices.filter { i ->
                    val localSeasonNumber = it[i].number
                    localSeasonNumber != null &&
                            localSeasonNumber == seasonNumber
                }.flatMap { i ->
                    it[i].episodes
                }.forEach {
                    episodes?.add(it)
                }
            }
        }

        // Arguments are emptied once they have been read, so later reads of them find no assetId.
        arguments?.clear()
        rowsAdapter = c_2(rowPresenter)
        // The adapter is assigned only if it differs, to avoid resetting an adapter that is
        // already set.
        if (adapter != rowsAdapter) {
            adapter = rowsAdapter
        }

        buildEpisodeRows()
    }

    fun buildEpisodeRows() {
        // This empty check keeps repeated calls from onResume and the delayed refresh from adding
        // duplicate rows; the host is still notified on each call.
        if (rowsAdapter?.size() == 0) {

                // Each episode gets a fresh card adapter, header and row holder, so the screen has
                // one row per episode and row index equals episode index.
                episodes?.forEachIndexed { position, it ->
                    episodeCardsAdapter = c_2(
                            CardPresenter(activity?.applicationContext, Card.Type.EPISODE)
                    )

                    // Row
                    rowHeader = y_2(
                        -1L,
                        currentAsset?.titleEditorial ?: ""
                    ).apply {
                        // The header description reads as the localized season label followed by
                        // the number, for example "Season 2" when seasonNumber is 2.
                        description = getString(R.string.player_text_season) + " " + seasonNumber
                    }
                    episodeRow = EpisodeRow().also {
                        if(rowHeader != null && episodeCardsAdapter != null) {
                            episodeRowItem = ShelfRowViewHolder(rowHeader!!, episodeCardsAdapter!!)
                        }

                        it?.title = currentAsset?.titleEditorial ?: ""
                        it?.season = getString(R.string.player_text_season) + " " + seasonNumber
                    }
                    val episodeCards = mutableListOf<Card>()

                    val episodeCard = Card().apply {
                        type = Card.Type.EPISODE
                        // Numbering is 1-based on list position, so the first episode shows as "1.
                        // <title>".
                        title = "${position + 1}. ${it.titleEditorial}"
                        // Integer division drops seconds, for example a duration of 2700 gives "45
                        // min"; a null duration gives "0 min".
                        subTitle = "${(it.duration ?: 0) / 60} min"
                        description = it.synopsis
                        episode = it
                    }

                    episodeCards.add(episodeCard)
                    episodeCardsAdapter?.add(episodeCard)

                    episodeRow?.cards = ArrayList(episodeCards)
                    rowsAdapter?.add(episodeRowItem)
                }

        }

        mainFragmentAdapter.fragmentHost?.notifyDataReady(mainFragmentAdapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)

        if (contentView != null) {
            val backLinearLayout = contentView.findViewById<LinearLayout>(R.id.tv_rows_fragment_header)
            backLinearLayout.visibility = View.VISIBLE
            val backTextView = backLinearLayout.findViewById<TextView>(R.id.row_header)
            backTextView.text = currentAsset?.titleEditorial ?: ""
            val backDescription = backLinearLayout.findViewById<TextView>(R.id.row_header_description)
            backDescription.text = getString(R.string.player_text_season) + " " + seasonNumber
        }

        // Decides between the parental screen and the player. A set PIN turns the check on. A
        // "live" keyword turns it off, and so does a rating title that matches a permitted rating,
        // ignoring case.
        setOnItemViewClickedListener(object : h_2<Any> {
            override fun onItemClicked(itemViewHolder: v0_2.ViewHolder?, card: Any?, rowViewHolder: c1_2.ViewHolder?, row: Any?) {
                (card as Card).let { clickedCard ->
                    currentAsset?.currentEpisode =
                        clickedCard.episode

                    var userHasParentalActivated = false
                    val user = DataManager.getInstance()?.user
                    val userPreferences = user?.preferences
                    if (DataManager.getInstance() != null && user != null &&
                        userPreferences != null && userPreferences.isPinSet
                    ) {
                        userHasParentalActivated = true
                    }

                    // Live assets skip the parental screen even when a PIN is set.
                    if (currentAsset?.keywords?.contains("live") == true) {
                        userHasParentalActivated = false
                    }

                    val itemRating = currentAsset?.parentalRating?.title

                    // An asset with no rating title keeps the check on whenever a PIN is set.
                    if (userHasParentalActivated &&
                        !itemRating.isNullOrEmpty()) {
                        val user2 = DataManager.getInstance()!!.user
                        val userPrefs = user2.preferences
                        userPrefs?.permittedRatings?.find { permitted ->
                            itemRating.equals(permitted, true)
                        }?.let {
                            userHasParentalActivated = false
                        }
                    }

                    currentAsset?.id?.let {
                        val bundle = Bundle()
                        // The whole asset is saved under the fixed key "assetKeyId", and the
                        // bundle carries only that key, so the target activity must read it from
                        // "blimPrefs".
                        LocalPrefManager.saveString("assetKeyId", com.google.gson.Gson().toJson(currentAsset), "blimPrefs")
                        bundle.putString("assetId", "assetKeyId")
                        activity?.baseContext?.let { context ->
                            val intent = if(userHasParentalActivated) {
                                Intent(
                                    context, ParentalActivity::class.java
                                )
                            } else {
                                Intent(
                                    context, PlayerActivity::class.java
                                )
                            }
                            intent.putExtras(bundle)
                            // Launched for a result with request code 10101, so the host activity
                            // receives the outcome.
                            activity?.startActivityForResult(intent, 10101)
                        }
                    }
                }
            }
        })

        return contentView
    }

    override fun onDestroy() {
        // Unsubscribe from the disposable to stop listening for changes
        super.onDestroy()
        disposables.unsubscribe()
    }

    override fun onResume() {
        // Reset disposables and create a new disposable list
        super.onResume()
        // An unsubscribed CompositeSubscription cancels anything added later, so a new one is
        // created before adding the refresh subscription.
        disposables.unsubscribe()
        disposables = rx.subscriptions.CompositeSubscription()

        buildEpisodeRows()

        // If it's needed, refresh the data
        if (needsRefresh) {
            // The flag is cleared before scheduling, so each request triggers only one delayed
            // rebuild.
            needsRefresh = false

            val widgetAction = WidgetAction(true)

            // A single 2-second timer is mapped to the widget action and then calls
            // buildEpisodeRows; errors and completion are ignored.
            disposables.add(
                rx.subscribeWith(
                    rx.Observable
                        .timer(2, TimeUnit.SECONDS)
                        .map(ConstantMapper<Long, WidgetAction>(widgetAction))
                        .last(),
                    { buildEpisodeRows() },
                    {},
                    {}
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselects the row of the asset's current episode; if it is not found (-1) or the list
        // is null, the first row is used.
        val selectedIndex = episodes?.indexOfFirst {
            it.id == currentAsset?.currentEpisode?.id
        } ?: INITIAL_INDEX
        setSelectedPosition(if (selectedIndex != -1) selectedIndex else INITIAL_INDEX, true)
    }

}
