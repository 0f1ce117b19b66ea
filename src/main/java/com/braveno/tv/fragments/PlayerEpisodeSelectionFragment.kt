/*
 * A RowsSupportFragment (imported as r_2) whose adapter is a single-row ArrayObjectAdapter on a
 * CompactGridPresenter, with shadow and select effects off. On creation, while that adapter is
 * still empty, it builds a PLAYER-type CardPresenter adapter with a blank header. It wraps the
 * adapter and header in a GridRowViewHolder kept in playerRow.
 */
package com.braveno.tv.fragments

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment as r_2
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.tv.models.Card
import app.tv.CardPresenter
import app.tv.CompactGridPresenter
import app.tv.rows.GridRowViewHolder
import app.tv.rows.SettingsRow

class PlayerEpisodeSelectionFragment : r_2() {

    var playerAdapter: ArrayObjectAdapter?
            = null
    var playerRow: GridRowViewHolder?
            = null
    var playerHeader: HeaderItem?
            = null
    val episodeAdapter: ArrayObjectAdapter

    var selectedEpisode: Episode? = null
    val playbackState = SettingsRow()

    var cards = ArrayList<Card>()

    init {
        val presenter = CompactGridPresenter(1)
        presenter.setNumRows(1)
        presenter.shadowEnabled = false
        presenter.selectEffectEnabled = false
        episodeAdapter = ArrayObjectAdapter(presenter)
        // Installs episodeAdapter as the fragment's adapter during construction, before onCreate
        // runs.
        if (adapter != episodeAdapter) {
            adapter = episodeAdapter
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        // initialize adapter
        if (episodeAdapter.size() == 0) {
            val presenter = CardPresenter(activity?.applicationContext, Card.Type.PLAYER)
            val adapter = ArrayObjectAdapter(presenter)
            val header = HeaderItem(-1, "")
            playerAdapter = adapter
            playerHeader = header
            playerRow = GridRowViewHolder(header, adapter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
