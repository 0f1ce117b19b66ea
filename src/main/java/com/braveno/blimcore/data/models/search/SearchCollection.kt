package com.braveno.blimcore.data.models.search

import com.braveno.blimcore.data.models.hub.Headers
import com.braveno.blimcore.data.models.page.Collection
import db.b_2

/**
 * Not Serializable; collectionList starts empty, not null, when omitted at construction.
 */
data class SearchCollection(
        @b_2("headers") val headers: Headers? = null,
        @b_2("data") val collectionList: List<Collection> = arrayListOf()
)
