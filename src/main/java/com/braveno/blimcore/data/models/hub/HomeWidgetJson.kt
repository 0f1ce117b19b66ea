package com.braveno.blimcore.data.models.hub

import com.braveno.blimcore.data.models.page.Collection
import db.b_2

/**
 * messages defaults to an empty list rather than null.
 */
data class HomeWidgetJson(
        @b_2("headers")
        val headers: Headers? = null,
        @b_2("data")
        val collection: Collection? = null,
        @b_2("messages")
        val messages: List<Any> = arrayListOf()
)
