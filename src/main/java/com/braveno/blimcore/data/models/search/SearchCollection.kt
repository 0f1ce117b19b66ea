/*
 * Pairs the response headers with the collections read from the JSON key data, which are exposed
 * under the name collectionList.
 */
package com.braveno.blimcore.data.models.search

import com.braveno.blimcore.data.models.hub.Headers
import com.braveno.blimcore.data.models.page.Collection
import com.google.gson.annotations.SerializedName

data class SearchCollection(
        @SerializedName("headers") val headers: Headers? = null,
        @SerializedName("data") val collectionList: List<Collection> = arrayListOf()
)
