/*
 * Serializable value holding a single integer asset id, with a fixed serialVersionUID.
 */
package com.braveno.blimcore.data.models.watchlist

import java.io.Serializable

data class SetWatchlist(
    val assetId: Int
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -771702648370441390L
    }
}
