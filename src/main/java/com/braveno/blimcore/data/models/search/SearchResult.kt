package com.braveno.blimcore.data.models.search

import com.braveno.blimcore.data.models.ads.Ads

/**
 * Search result value class
 */
data class SearchResult(
        val searchCollection: SearchCollection? = null,
        var ads: Ads? = null
)
