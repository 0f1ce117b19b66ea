package utils

import com.braveno.blimcore.data.models.asset.Asset

/**
 * Season lookups on an asset's seasons.
 */
object SeasonUtils {

    /**
     * The number of the season that holds the episode with this id, or null when no season of the
     * asset lists it.
     */
    fun findSeasonNumber(episodeId: Int, asset: Asset): Int? =
        asset.seasons.firstOrNull { season -> season.episodes.any { it.id == episodeId } }?.number
}
