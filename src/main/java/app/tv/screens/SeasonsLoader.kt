/*
 * Fills the rows of SeasonsBrowseFragment once that fragment posts it. It adds a placeholder row
 * with the ghost_item id and an empty title, then one PageRow per season whose id is the season's
 * index and whose title is the season text plus the season number. It then sets the headers state
 * to hidden. With several seasons it selects the row of the last watched season. With exactly one
 * season it replaces the seasons container with that season's EpisodesFragment.
 */
package app.tv.screens

import androidx.leanback.widget.PageRow as r0_2
import androidx.leanback.widget.HeaderItem as y_2
import com.braveno.R
import com.braveno.tv.fragments.EpisodesFragment

@Suppress("UNNECESSARY_NOT_NULL_ASSERTION", "DEPRECATION")
class SeasonsLoader(val fragment: SeasonsBrowseFragment): Runnable {
    override fun run() {
        try {
            // The placeholder takes adapter position 0, so season i sits at position i + 1.
            fragment.rowsAdapter?.add(r0_2(y_2(fragment.resources.getInteger(R.integer.ghost_item).toLong(),"")))
            // Without an attached activity, only the placeholder row is added.
            fragment.activity?.applicationContext?.let { context ->
                SeasonsBrowseFragment.seasons?.let { seasons ->
                    (0 until seasons.size).map { index ->
                        y_2(index.toLong(), context.resources.getString(
                            R.string.player_text_season)+" ${seasons[index].number}")
                    }.map {
                        r0_2(it)
                    }.forEach {
                        fragment.rowsAdapter?.add(it)
                    }
                }
            }
        } catch (e: IllegalStateException) {e.printStackTrace()}
        // Runs even when adding the rows threw.
        fragment.setHeadersState(2)

        val seasons = SeasonsBrowseFragment.seasons
        if(seasons!=null){
            // Zero seasons also takes this branch, so the container is replaced only when there is
            // exactly one season.
            if(seasons.size!=1){
                // Compares season ids with the parent season of the asset's current episode; if
                // any link in that chain is null, the result is -1 for seasons with ids. Example:
                // last watched is seasons[1], so row 2 is selected.
                val lastWatchedSeasonRow = seasons.indexOfFirst { season -> SeasonsBrowseFragment.asset?.currentEpisode?.parentSeason?.id == season.id }
                // Row 0 is the placeholder row, season rows start at 1
                fragment.setSelectedPosition(if (lastWatchedSeasonRow != -1) lastWatchedSeasonRow + 1 else 1)
                return
            }
            try {
                // Throws IllegalStateException when the fragment is no longer attached; the catch
                // below handles it.
                val manager = fragment.parentFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.tv_activity_seasons, EpisodesFragment.newInstance(SeasonsBrowseFragment.assetId, seasons.first().number), null)
                transaction.commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

}
