package app.tv.screens

import androidx.leanback.widget.r0_2
import androidx.leanback.widget.y_2
import com.braveno.R
import com.braveno.tv.fragments.EpisodesFragment

@Suppress("UNNECESSARY_NOT_NULL_ASSERTION", "DEPRECATION")
class SeasonsLoader(val fragment: SeasonsBrowseFragment): Runnable {
    override fun run() {
        try {
            // A placeholder row with the ghost_item id and an empty title goes first, so season
            // rows start at position 1.
            fragment.rowsAdapter?.e(r0_2(y_2(fragment.u0().getInteger(R.integer.ghost_item).toLong(),"")))
            // Each season row's header id is its list index. RowFragmentFactory matches that id
            // back to the season.
            fragment.k0()?.applicationContext?.let { context ->
                SeasonsBrowseFragment.seasons?.let { seasons ->
                    (0 until seasons.size).map { index ->
                        y_2(index.toLong(), context.resources.getString(
                            R.string.player_text_season)+" ${seasons[index].number}")
                    }.map {
                        r0_2(it)
                    }.forEach {
                        fragment.rowsAdapter?.e(it)
                    }
                }
            }
        } catch (e: IllegalStateException) {e.printStackTrace()}
        fragment.K1(2)

        val seasons = SeasonsBrowseFragment.seasons
        if(seasons!=null){
            // An empty list also takes this branch. When no season matches the current episode,
            // the first season row is selected.
            if(seasons.size!=1){
                val lastWatchedSeasonRow = seasons.indexOfFirst { season -> SeasonsBrowseFragment.asset?.currentEpisode?.parentSeason?.id == season.id }
                // Row 0 is the placeholder row, season rows start at 1
                fragment.P1(if (lastWatchedSeasonRow != -1) lastWatchedSeasonRow + 1 else 1)
                return
            }
            // With exactly one season, the rows are skipped and the container shows that season's
            // episodes directly.
            try {
                val manager = fragment.s0()
                val transaction = androidx.fragment.app.a_2(manager)
                transaction.h(R.id.tv_activity_seasons, EpisodesFragment.newInstance(SeasonsBrowseFragment.assetId, seasons.first().number), null)
                transaction.e()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

}
