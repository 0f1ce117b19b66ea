package com.braveno.blimcore.data.models.search

/**
 * Represents the list of search configs (searchable categories and genres)
 */
data class SearchConfig(
        val categoryList: List<SearchConfigCategory> = arrayListOf()
)
