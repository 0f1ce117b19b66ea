/*
 * Wraps a home widget response: headers, the collection read from the JSON key data, and messages,
 * which are empty when absent.
 */
package com.braveno.blimcore.data.models.hub

import com.braveno.blimcore.data.models.page.Collection
import com.google.gson.annotations.SerializedName

data class HomeWidgetJson(
        @SerializedName("headers")
        val headers: Headers? = null,
        @SerializedName("data")
        val collection: Collection? = null,
        @SerializedName("messages")
        val messages: List<Any> = arrayListOf()
)
