package com.braveno.tv.fragments

import android.os.Bundle
import androidx.leanback.app.r_2
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.tv.models.Card
import app.tv.CardPresenter
import app.tv.CompactGridPresenter
import app.tv.rows.GridRowViewHolder
import app.tv.rows.SettingsRow

class PlayerEpisodeSelectionFragment : r_2() {

    private var playerAdapter: ArrayObjectAdapter?
            = null
    private var playerRow: GridRowViewHolder?
            = null
    private var playerHeader: HeaderItem?
            = null
    private val episodeAdapter: ArrayObjectAdapter

    var selectedEpisode: Episode? = null
    val playbackState = SettingsRow()

    private var cards = ArrayList<Card>()

    /**
     * Builds a one-row grid adapter with no shadow or focus dimming. W is reassigned, and y1()
     * called, only when it differs from episodeAdapter.
     */
    init {
        val presenter = CompactGridPresenter(1)
        presenter.numRows = 1
        presenter.shadowEnabled = false
        presenter.useFocusDimmer = false
        episodeAdapter = ArrayObjectAdapter(presenter)
        if (W != episodeAdapter) {
            W = episodeAdapter
            y1()
        }
    }

    override fun J0(
        savedInstanceState: Bundle?
    ) {
        super.J0(savedInstanceState)

        // initialize adapter
        if (episodeAdapter.d() == 0) {
            val presenter = CardPresenter(activity?.applicationContext, Card.Type.PLAYER)
            val adapter = ArrayObjectAdapter(presenter)
            val header = HeaderItem(-1, "")
            playerAdapter = adapter
            playerHeader = header
            playerRow = GridRowViewHolder(header, adapter)
        }
    }

    override fun M0() {
        super.M0()
    }
}
